// Stand-in for the copter library: one page of the copter's mobile display menu.
package org.ligi.ufo;

public class MobileLabel {
    public String label;
    public String[] buttons = new String[5];
    public int layoutOptions, min, max, defaultValue;
}

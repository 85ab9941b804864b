// Stand-in for the copter library's formatting helper.
package org.ligi.ufo;

public class DUBwiseHelper {
    public static String seconds2str(int seconds) {
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }
}

// Stand-in for the copter library: the battery the copter last reported, -1 while unknown.
package org.ligi.ufo;

public class VesselData {
    public static class Battery {
        public int voltage = -1, current = -1, usedCapacity = -1;
    }

    public static final Battery battery = new Battery();
}

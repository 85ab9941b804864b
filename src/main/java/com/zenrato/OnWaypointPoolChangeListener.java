package com.zenrato;

/**
 * interface which is used to trigger events on waypoint pool changes
 */
public interface OnWaypointPoolChangeListener {
    /**
     * Called after the pool changes; listeners must read the pool themselves.
     */
    void onWaypointPoolChange();
}

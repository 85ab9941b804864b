package com.zenrato.events;

/**
 * Broadcast event for changing the navigation mode
 */
public class ChangeModeEvent {
    /**
     * Mode value is passed through unchanged.
     */
    private int mode;

    public ChangeModeEvent(int mode) {
        this.mode = mode;
    }

    public int getMode(){
        return mode;
    }
}

package com.zenrato;

/**
 * interface which is used for triggering events by changes in the crosshair states
 */
public interface OnCrosshairChangeListener {
    /**
     * Called after a crosshair state changes; carries no details of the change.
     */
    public void onCrosshairChange();
}

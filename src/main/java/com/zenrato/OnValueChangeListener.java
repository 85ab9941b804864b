package com.zenrato;

/**
 * interface which is used to implement triggering events for changing of status values
 */
public interface OnValueChangeListener {
    public void OnValueChange();
    public void OnValueChange(int value, int valuetype);
    /**
     * A valuetype code for the two-argument OnValueChange.
     */
    public static final int CHANGE_HOLDTIME = 0;
}

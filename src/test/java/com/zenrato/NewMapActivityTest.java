/*
 * Smoke test: the map screen must build through setup, and then run its posted main-looper work,
 * without throwing.
 */
package com.zenrato;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NewMapActivityTest {
    @Test
    public void starts() {
        NewMapActivity a = Robolectric.buildActivity(NewMapActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }
}

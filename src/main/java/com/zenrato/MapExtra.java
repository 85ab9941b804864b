/*
 * Declares one method, cleanup(), for map extras to implement.
 */
package com.zenrato;

public interface MapExtra {

    public void cleanup();
}

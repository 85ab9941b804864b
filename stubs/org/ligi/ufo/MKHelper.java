// Stand-in for the copter library's byte helpers.
package org.ligi.ufo;

public class MKHelper {
    /** Writes the low 16 bits of value, low byte first, at offset. */
    public static void int16ToByteArr(int value, byte[] arr, int offset) {
        arr[offset] = (byte) (value & 0xff);
        arr[offset + 1] = (byte) ((value >> 8) & 0xff);
    }
}

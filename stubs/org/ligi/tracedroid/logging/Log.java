// Stand-in for the tracedroid crash-report library's logger: passes on to Android's log.
package org.ligi.tracedroid.logging;

public class Log {
    public static void i(String msg) {
        android.util.Log.i("zenrato", msg);
    }

    public static void w(String msg) {
        android.util.Log.w("zenrato", msg);
    }
}

/*
 * Adapts the library's logging interface to Android's Log class, sending error, info and warning
 * messages with an empty tag.
 */
package com.zenrato.helper;

import android.util.Log;

import org.ligi.ufo.logging.LoggingInterface;

public class AndroidLogger implements LoggingInterface {

    @Override
    public void e(String msg) {
        Log.e("",msg);
    }

    @Override
    public void i(String msg) {
        Log.i("",msg);
    }

    @Override
    public void w(String msg) {
        Log.w("",msg);
    }
}

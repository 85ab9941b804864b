/*
 * Creates a new Handler per call, tied to the calling thread's Looper.
 */
package com.zenrato

import android.os.Handler

object MessageHandlerFactory : Function0<Handler> {
    override fun invoke(): Handler {
        return Handler()
    }
}

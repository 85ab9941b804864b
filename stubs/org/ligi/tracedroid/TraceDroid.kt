// Stand-in for the tracedroid crash-report library: writes the stack trace of an uncaught
// exception to a file, for TraceDroidEmailSender to offer next start.
package org.ligi.tracedroid

import android.content.Context
import java.io.File

object TraceDroid {
    lateinit var traceDir: File

    @JvmStatic
    fun init(ctx: Context) {
        traceDir = File(ctx.filesDir, "traces").apply { mkdirs() }
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            File(traceDir, "${System.currentTimeMillis()}.trace").writeText(e.stackTraceToString())
            previous?.uncaughtException(thread, e)
        }
    }
}

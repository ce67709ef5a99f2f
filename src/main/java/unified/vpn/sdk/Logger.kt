/*
 * Wraps android.util.Log with a tag fixed at creation; error also logs the throwable's stack
 * trace.
 */
package unified.vpn.sdk

import android.util.Log

class Logger private constructor(private val tag: String) {
    fun debug(message: String) = Log.d(tag, message)

    fun error(t: Throwable) = Log.e(tag, t.message, t)

    fun error(t: Throwable, message: String) = Log.e(tag, message, t)

    companion object {
        @JvmStatic
        fun create(tag: String) = Logger(tag)
    }
}

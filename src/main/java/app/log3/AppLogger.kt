package app.log3

import android.util.Log

/** Logging for the Kotlin code, on the platform log. */
object AppLogger {
    @JvmStatic
    @JvmOverloads
    fun info(tag: String, msg: String, tr: Throwable? = null) {
        Log.i(tag, msg, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String, msg: String, tr: Throwable? = null) {
        Log.w(tag, msg, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, msg: String, tr: Throwable? = null) {
        Log.e(tag, msg, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun error(tag: String, msg: String, tr: Throwable? = null) {
        Log.e(tag, msg, tr)
    }
}

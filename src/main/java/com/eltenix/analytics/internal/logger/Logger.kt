/*
 * Writes the library's messages to the Android log under one shared tag, at error, info or debug
 * level; only error can carry an exception.
 */
package com.eltenix.analytics.internal.logger

import android.util.Log

internal object Logger {
    private const val TAG = "Eltenix"

    fun error(message: String, e: Throwable? = null) {
        Log.e(TAG, message, e)
    }

    fun info(message: String) {
        Log.i(TAG, message)
    }

    fun debug(message: String) {
        Log.d(TAG, message)
    }
}

package com.eltenix.analytics.internal.modues.observers

import android.os.Handler
import android.os.Looper

import com.eltenix.analytics.external.analytics.DTDIdentifiersListener

class IdentifiersNotifier {
    var listener: DTDIdentifiersListener? = null
    var storage: IdentifiersStorage? = null
    /**
     * When true, setCallback posts a newly set callback at once instead of waiting.
     */
    var ready = false
    private var callback: (() -> Unit)? = null

    fun setCallback(callback: () -> Unit) {
        this.callback = callback

        // Once ready, a newly set callback is posted right away
        if (ready)
            postCallback()
    }

    // Runs the callback on the main thread
    fun postCallback() {
        Handler(Looper.getMainLooper()).post(::runCallback)
    }

    /**
     * Reads the field when it runs, so a later setCallback replaces a pending one.
     */
    private fun runCallback() {
        callback?.invoke()
    }
}

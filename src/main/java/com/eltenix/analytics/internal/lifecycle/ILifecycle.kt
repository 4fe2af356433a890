/*
 * ActivityCallbacks calls these when the whole app enters the background or the foreground.
 */
package com.eltenix.analytics.internal.lifecycle

interface ILifecycle {
    fun onEnterBackground()
    fun onEnterForeground()
}

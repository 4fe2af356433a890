/*
 * Registers listeners for the app's foreground and background changes; ActivityCallbacks
 * implements it.
 */
package com.eltenix.analytics.internal.lifecycle

interface ILifecycleRepository {
    fun addLifeCycleListener(listener: ILifecycle)
}

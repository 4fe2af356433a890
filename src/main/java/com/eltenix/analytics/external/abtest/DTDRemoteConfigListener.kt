/*
 * Declares three remote config callbacks. onChanged carries the outcome and, unless given one, no
 * exception.
 */
package com.eltenix.analytics.external.abtest

/** Told of the remote config's arrival and of each change of the user's experiment group. */
interface DTDRemoteConfigListener {
    fun onReceived(result: DTDRemoteConfigReceiveResult)

    fun onPrepareToChange()

    fun onChanged(result: DTDRemoteConfigChangeResult, error: Exception? = null)
}

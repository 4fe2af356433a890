/*
 * Resets the request and alive timers, but only while tracking is available and the session
 * storage reports an active session.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class ResetTimersIfActive(
    private val module: AnalyticsCore
) : () -> Unit {

    override fun invoke() {
        if (module.settings.trackingAvailable && module.sessionStorage.isActive()) {
            module.timers.resetRequestTimer()
            module.timers.resetAliveTimer()
        }
    }
}

/*
 * Forwards directly to the module's sendBufferedEvents with no extra checks.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class SendBufferedEventsAction(
    private val module: AnalyticsCore
) : () -> Unit {

    override fun invoke() {
        module.sendBufferedEvents()
    }
}

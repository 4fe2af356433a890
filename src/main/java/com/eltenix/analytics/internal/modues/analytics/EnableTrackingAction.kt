/*
 * Turns tracking on, then flushes buffered events through eventSender, so the flush runs with
 * tracking already enabled.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class EnableTrackingAction(
    private val module: AnalyticsCore
) : () -> Unit {

    override fun invoke() {
        module.setEnabled(true)
        module.eventSender.sendBufferedEvents()
    }
}

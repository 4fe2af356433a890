/*
 * Turns tracking off, then flushes buffered events through the module's eventSender, so the flush
 * runs after the flag change.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class DisableTrackingAction(
    private val module: AnalyticsCore
) : () -> Unit {

    override fun invoke() {
        module.setEnabled(false)
        module.eventSender.sendBufferedEvents()
    }
}

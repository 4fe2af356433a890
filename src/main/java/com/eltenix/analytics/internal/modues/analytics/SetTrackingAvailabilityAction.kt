/*
 * Forwards the requested tracking flag to the sink; the not-initialized log runs when the elvis
 * left side is null.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class SetTrackingAvailabilityAction(
    private val facade: AnalyticsFacade,
    private val available: Boolean
) : () -> Unit {

    override fun invoke() {
        facade.impl?.setTrackingEnabled(available) ?: facade.reportNotInitialized("setTrackingAvailability")
    }
}

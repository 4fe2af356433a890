/*
 * Queries whether tracking is enabled; with no sink the callback receives true as its default, and
 * the not-initialized error is logged afterwards.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class GetTrackingAvailability(
    private val facade: AnalyticsFacade,
    private val callback: (Boolean) -> Unit
) : () -> Unit {

    override fun invoke() {
        facade.impl?.isTrackingEnabled(callback) ?: run {
            callback(true)
            facade.reportNotInitialized("getTrackingAvailability")
        }
    }
}

/*
 * Fetches the user id from the sink; with no sink the callback gets an empty string and the error
 * is logged.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class GetUserId(
    private val facade: AnalyticsFacade,
    private val callback: (String) -> Unit
) : () -> Unit {

    override fun invoke() {
        facade.impl?.getUserId(callback) ?: run {
            callback("")
            facade.reportNotInitialized("getUserId")
        }
    }
}

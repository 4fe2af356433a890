/*
 * Asks the sink whether transaction history must be restored; without a sink the callback is
 * answered false so it still gets a value, then the error is logged.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class IsRestoreTransactionHistoryRequired(
    private val facade: AnalyticsFacade,
    private val callback: (Boolean) -> Unit
) : () -> Unit {

    override fun invoke() {
        facade.impl?.isRestoreTransactionHistoryRequired(callback) ?: run {
            callback(false)
            facade.reportNotInitialized("isRestoreTransactionHistoryRequired")
        }
    }
}

/*
 * Deferred task that wraps the balance map in a BalanceEvent, validates it, and sends it once an
 * implementation exists and the balance kind is not excluded.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.events.BalanceEvent
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class CurrentBalanceTask(
    private val manager: AnalyticsFacade,
    private val balances: Map<String, Long>,
) : () -> Unit {
    override fun invoke() {
        val module = manager.impl

        if (module == null) {
            manager.reportNotInitialized("currentBalance")
            return
        }

        val validBalanceEvent = ValidatorRules.validateCurrentBalance(
            BalanceEvent(balances)
        )

        // Validation runs before the exclusion check, and a null result blocks sending.
        if (!Validator.isExcluded("cb", null) && validBalanceEvent != null) {
            module.sendBalanceEvent(validBalanceEvent)
        }
    }
}

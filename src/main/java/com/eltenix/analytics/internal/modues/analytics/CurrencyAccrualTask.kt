/*
 * Deferred task reporting a currency accrual: it needs an implementation, validates name, amount
 * and source, then forwards the call unless excluded for that source.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDAccrualType
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class CurrencyAccrualTask(
    private val manager: AnalyticsFacade,
    private val currencyName: String,
    private val amount: Int,
    private val source: String,
    private val type: DTDAccrualType,
) : () -> Unit {
    override fun invoke() {
        val module = manager.impl

        if (module == null) {
            manager.reportNotInitialized("currencyAccrual")
            return
        }

        // The Int amount is widened to Long for validation; a null result ends the task without
        // sending.
        val validatePayload = ValidatorRules.validateCurrencyAccrual(
            currencyName,
            amount.toLong(),
            source
        ) ?: return

        if (!Validator.isExcluded("ca", source)) {
            // Name and source are taken from the validated payload.
            module.sendCurrencyAccrual(
                validatePayload.currencyName,
                amount.toLong(),
                validatePayload.source,
                type
            )
        }
    }

}

/*
 * Deferred task that reports a real-currency or subscription payment through the facade's
 * implementation. Each step branches on paymentType: the name given to the not-initialized report,
 * the label passed to validation, and the exclusion key checked before sending. Both branches end
 * in the same sendCurrencyPayment call, so the type travels with the data to the implementation.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.events.correncyPayment.CurrencyPaymentType
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class CurrencyPaymentTask(
    private val manager: AnalyticsFacade,
    private val paymentType: CurrencyPaymentType,
    private val productId: String,
    private val price: Double,
    private val currency: String,
    private val transactionId: String,
) : () -> Unit {
    override fun invoke() {
        val module = manager.impl

        if (module == null) {
            when (paymentType) {
                CurrencyPaymentType.REAL -> manager.reportNotInitialized("realCurrencyPayment")
                CurrencyPaymentType.SUBSCRIPTION -> manager.reportNotInitialized("subscriptionPayment")
            }
            return
        }

        // The elvis applies to the whole when, so a null from either validation branch ends the
        // task.
        val validData = when (paymentType) {
            CurrencyPaymentType.REAL -> ValidatorRules.validateCurrencyPayment(
                "RealCurrencyPayment",
                productId,
                price,
                currency,
                transactionId
            )

            CurrencyPaymentType.SUBSCRIPTION -> ValidatorRules.validateCurrencyPayment(
                "SubscriptionPayment",
                productId,
                price,
                currency,
                transactionId
            )
        } ?: return

        // Only the exclusion key differs between the branches; the payload and the call are
        // identical.
        when (paymentType) {
            CurrencyPaymentType.REAL -> {
                if (!Validator.isExcluded("rp", null)) {
                    module.sendCurrencyPayment(validData, paymentType)
                }
            }

            CurrencyPaymentType.SUBSCRIPTION -> {
                if (!Validator.isExcluded("sbs", null)) {
                    module.sendCurrencyPayment(validData, paymentType)
                }
            }
        }
    }
}

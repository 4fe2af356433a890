/*
 * Public entry point for analytics calls; each method hands its work to QueueManager.runIncoming
 * and acts only once impl holds an AnalyticsSink. virtualCurrencyPayment converts the resource
 * map, validates the payment and forwards it unless the "vp" exclusion applies to the purchase id.
 * When impl is null, every method logs through reportNotInitialized instead of failing.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.events.BalanceEvent
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.queue.QueueManager
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class AnalyticsFacade {

    /**
     * Stays null until assigned from outside this class; each queued call reads it at run time,
     * not at enqueue time.
     */
    var impl: AnalyticsSink? = null

    val activityCallbacks = ActivityCallbacks(this)

    fun virtualCurrencyPayment(
        purchaseId: String,
        purchaseType: String,
        amount: Int,
        resources: Map<String, Int>
    ) {
        QueueManager.runIncoming {
            // A null sink aborts only this queued block through the labelled return, after logging
            // the method name.
            val core = impl ?: run {
                reportNotInitialized("virtualCurrencyPayment")
                return@runIncoming
            }

            // Widens each Int amount to Long so the map fits BalanceEvent, for example {"gold" to
            // 5} becomes {"gold" to 5L}.
            val balanceEvent = resources.entries
                .associate { it.key to it.value.toLong() }
                .let(::BalanceEvent)

            val event = ValidatorRules.validateVirtualCurrencyPayment(
                purchaseId, purchaseType, amount.toLong(), balanceEvent
            )

            // Both a passing validation and a non-excluded purchase id are needed before anything
            // is sent.
            if (event != null && !Validator.isExcluded("vp", purchaseId)) {
                core.sendVirtualCurrencyPayment(
                    event.purchaseId, event.purchaseType, amount.toLong(), event.boundedResources
                )
            }
        }
    }

    fun sendBufferedEvents() {
        QueueManager.runIncoming {
            // The error log runs when the left side of the elvis is null, which includes a null
            // impl.
            impl?.sendBufferedEvents() ?: reportNotInitialized("sendBufferedEvents")
        }
    }

    fun reportNotInitialized(method: String) {
        Logger.error("In the $method method an error has occurred: The SDK is not initialized yet!", null)
    }
}

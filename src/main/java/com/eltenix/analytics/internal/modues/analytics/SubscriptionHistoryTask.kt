/*
 * Deferred task that validates a list of subscription strings and, once an implementation exists
 * and the kind is not excluded, sends the validated result.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class SubscriptionHistoryTask(
    private val manager: AnalyticsFacade,
    private val subscriptions: List<String>
) : () -> Unit {
    override fun invoke() {
        val module = manager.impl

        if (module == null) {
            manager.reportNotInitialized("subscriptionHistory")
            return
        }

        // A null result ends the task; otherwise it holds the JSON objects the sink expects.
        val validData = ValidatorRules.validateSubscriptionHistory(subscriptions)
            ?: return
        if (!Validator.isExcluded("sbsr", null)) {
            module.sendSubscriptionHistory(validData)
        }
    }
}

/*
 * Queued user id setter; the id passes validation first, and the validated value rather than the
 * raw argument goes to setAccountId.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.validator.ValidatorRules

internal class SetUserIdAction(
    private val facade: AnalyticsFacade,
    private val userId: String
) : () -> Unit {

    override fun invoke() {
        val core = facade.impl ?: run {
            facade.reportNotInitialized("SetUserId")
            return
        }

        val validated = ValidatorRules.validateUserId("SetUserId", userId)

        if (validated != null) {
            core.setAccountId(validated)
        } else {
            // A null validation result means the core is untouched and the call is reported as
            // cancelled.
            ValidatorRules.notifyThatMethodExecutionWasCanceled("SetUserId")
        }
    }
}

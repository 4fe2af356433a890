/*
 * Queued request to swap one user id for another; both ids are validated together and the core
 * receives the validated names rather than the raw arguments.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.validator.ValidatorRules

internal class ReplaceUserIdAction(
    private val facade: AnalyticsFacade,
    private val prevUserId: String,
    private val newUserId: String
) : () -> Unit {

    override fun invoke() {
        val core = facade.impl ?: run {
            facade.reportNotInitialized("replaceUserId")
            return
        }

        val identity = ValidatorRules.validateReplaceUserId(
            "replaceUserId", prevUserId, newUserId
        )

        if (identity != null) {
            core.replaceUserId(identity.prevUserName, identity.userName)
        } else {
            // A failed validation is reported as a cancelled call, and the core is left unchanged.
            ValidatorRules.notifyThatMethodExecutionWasCanceled("replaceUserId")
        }
    }
}

/*
 * Queued level setter that forwards the level to the core only when Validator.inInterval accepts
 * it against the range 1 to 2147483646.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class SetCurrentLevelAction(
    private val facade: AnalyticsFacade,
    private val level: Int
) : () -> Unit {

    override fun invoke() {
        val core = facade.impl ?: run {
            facade.reportNotInitialized("setCurrentLevel")
            return
        }

        // A level of 0 lies below the lower bound, so it ends in the cancellation notice and
        // setLevel is not called.
        if (Validator.inInterval("SetCurrentLevel", "The level argument value", level, 1, 2147483646)) {
            core.setLevel(level)
        } else {
            ValidatorRules.notifyThatMethodExecutionWasCanceled("SetCurrentLevel")
        }
    }
}

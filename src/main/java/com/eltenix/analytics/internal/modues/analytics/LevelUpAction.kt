/*
 * Queued level-up report: wraps the resource balances in a BalanceEvent, validates level and
 * balance together, and sends the level with the validated event. Nothing is sent when the sink is
 * missing, validation returns null, or the "lu" key is excluded.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.events.BalanceEvent
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class LevelUpAction(
    private val facade: AnalyticsFacade,
    private val level: Int,
    private val resources: Map<String, Long>
) : () -> Unit {

    override fun invoke() {
        val core = facade.impl ?: run {
            facade.reportNotInitialized("levelUp")
            return
        }

        val event = ValidatorRules.validateLevelUp(level, BalanceEvent(resources))

        // The exclusion check runs before the null test here, so it is evaluated even when
        // validation has already failed.
        if (!Validator.isExcluded("lu", null) && event != null) {
            core.sendLevelEvent(level, event)
        }
    }
}

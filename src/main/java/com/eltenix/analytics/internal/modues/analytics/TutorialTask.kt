/*
 * Deferred task that sends a tutorial step once an implementation exists.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class TutorialTask(
    private val manager: AnalyticsFacade,
    private val step: Int,
) : () -> Unit {
    override fun invoke() {
        val module = manager.impl

        if (module == null) {
            manager.reportNotInitialized("tutorial")
            return
        }

        // The step sent, and the one checked for exclusion, is the validated step; null ends the
        // task.
        val validStep = ValidatorRules.validateTutorial(step) ?: return
        if (!Validator.isExcluded("tr", validStep)) {
            module.sendTutorial(validStep)
        }
    }
}

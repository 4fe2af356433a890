/*
 * Runs as a parameterless callback that reports one ad impression through the facade's
 * implementation once it exists, validating network, revenue, type and placement first.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class AdImpressionTask(
    private val manager: AnalyticsFacade,
    private val adNetwork: String,
    private val revenue: Double,
    private val adType: String,
    private val adPlacement: String,
) : () -> Unit {
    override fun invoke() {
        val module = manager.impl

        if (module == null) {
            manager.reportNotInitialized("adImpression")
            return
        }

        // Invalid input yields null and ends the task with nothing sent.
        val validData = ValidatorRules.validateAdImpression(adNetwork, revenue, adType, adPlacement)
            ?: return
        if (!Validator.isExcluded("adrv", null)) {
            module.sendAdImpression(validData)
        }
    }

}

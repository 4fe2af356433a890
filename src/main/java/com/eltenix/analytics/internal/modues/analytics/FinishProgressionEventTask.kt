/*
 * Deferred task that reports the end of a progression event, validating the name and parameters
 * and checking exclusion by event name before sending.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class FinishProgressionEventTask(
    private val manager: AnalyticsFacade,
    private val parameters: DTDFinishProgressionEventParameters,
    private val eventName: String,
) : () -> Unit {
    override fun invoke() {
        val module = manager.impl

        if (module == null) {
            manager.reportNotInitialized("finishProgressionEvent")
            return
        }

        // Validation gets the result of parameters.clone(), and both the name and the parameters
        // sent come from the validated data; null ends the task.
        val validData = ValidatorRules.validateFinishProgressionEvent(eventName, parameters.clone())
            ?: return
        if (!Validator.isExcluded("pe", eventName)) {
            module.sendFinishProgressionEvent(validData.eventName, validData.parameters)
        }
    }

}

/*
 * Deferred task that reports a progression start, sending only when an implementation exists and
 * the event name is not excluded.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDStartProgressionEventParameters
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class StartProgressionEventTask(
    private val manager: AnalyticsFacade,
    private val parameters: DTDStartProgressionEventParameters,
    private val eventName: String,
) : () -> Unit {
    override fun invoke() {
        val module = manager.impl

        if (module == null) {
            manager.reportNotInitialized("startProgressionEvent")
            return
        }

        // Validation receives parameters.clone(); its non-null result is what gets sent as
        // parameters, while the name sent is the constructor value.
        val validData = ValidatorRules.validateStartProgressionEvent(eventName, parameters.clone())
            ?: return
        if (!Validator.isExcluded("pe", eventName)) {
            module.sendStartProgressionEvent(eventName, validData)
        }
    }
}

/*
 * Deferred task that sends a named custom event with its parameters once an implementation exists,
 * after validation and a per-name exclusion check.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDCustomEventParameters
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class CustomEventTask(
    private val manager: AnalyticsFacade,
    private val eventName: String?,
    private val parameters: DTDCustomEventParameters,
    ) : () -> Unit {
    override fun invoke() {
        val module = manager.impl

        if (module == null) {
            manager.reportNotInitialized("customEvent")
            return
        }

        // The name and parameter map are sent as returned by validation, not as given; null stops
        // the task.
        val validData = ValidatorRules.validateCustomEvent(eventName, parameters.params)
            ?: return

        if (!Validator.isExcluded("ce", eventName)) {
            module.sendCustomEventWithParams(validData.name, validData.params)
        }
    }

}

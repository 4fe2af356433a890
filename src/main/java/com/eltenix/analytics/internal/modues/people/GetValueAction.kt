/*
 * Reads one people property for a key and passes it to the completion handler. The key is first
 * matched against the reserved keys ignoring case and replaced by the reserved spelling, then
 * validated. The service is queried only when validation passes and the controller is initialized.
 */
package com.eltenix.analytics.internal.modues.people

import com.eltenix.analytics.internal.domain.events.people.PeopleProperty
import com.eltenix.analytics.internal.validator.PeopleValidatorRules

class GetValueAction(
    private val key: String,
    private val controller: PeopleController,
    private val completionHandler: (PeopleProperty?) -> Unit
) : () -> Unit {
    override fun invoke() {
        val methodName: String = "getValue"
        val reservedKey = ReservedKey.values().find { it.key.equals(key, true) }
        val validKey = reservedKey?.key ?: key
        val validatedKey = PeopleValidatorRules.validateKey(methodName, validKey)
        if (validatedKey != null && PeopleController.checkInitialized(controller, methodName)) {
            controller.service?.getValue(validatedKey, completionHandler)
        } else {
            // A rejected key, or a call before initialization, still answers the handler with null.
            completionHandler(null)
        }
    }
}

/*
 * Increments a people property through the controller's service. Nothing is sent when the SDK is
 * uninitialized, a reserved key's value fails the type check, validation rejects the pair, or the
 * key is excluded.
 */
package com.eltenix.analytics.internal.modues.people

import com.eltenix.analytics.internal.domain.events.people.PeopleProperty
import com.eltenix.analytics.internal.validator.PeopleValidatorRules
import com.eltenix.analytics.internal.validator.Validator

class IncrementAction(
    private val controller: PeopleController,
    private val key: String,
    private val value: PeopleProperty
) : () -> Unit{
    private val methodName: String = "increment"
    override fun invoke() {
        if(PeopleController.checkInitialized(controller, methodName)) {
            val reservedKey = ReservedKey.values().find { it.key.equals(key, true) }
            // A reserved key matched ignoring case takes its own spelling, so validation and the
            // service see one form.
            val validKey = reservedKey?.key ?: key
            if(reservedKey!=null){
                val validationResult = PeopleValidatorRules.validateReservedValueType(reservedKey, value)
                if(!validationResult){
                    return
                }
            }
            // takeUnless yields null for a key excluded under "pe", dropping the call without a
            // service request.
            val validateSet = PeopleValidatorRules.validateSet(methodName, validKey, value).takeUnless { Validator.isExcluded("pe", validKey) }

            if (validateSet != null) {
                controller.service?.increment(validateSet.key, validateSet.peopleParameter)
            }
        }
    }
}

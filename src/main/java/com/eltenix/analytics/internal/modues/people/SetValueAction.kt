/*
 * Sets a people property, validating under the name "set". A key matching a reserved key ignoring
 * case takes the reserved spelling and must pass the reserved value-type check, or the call is
 * dropped. Then general validation runs and the service is called if present, with no
 * initialization check.
 */
package com.eltenix.analytics.internal.modues.people

import com.eltenix.analytics.internal.domain.events.people.PeopleProperty
import com.eltenix.analytics.internal.validator.PeopleValidatorRules

class SetValueAction(
    private val key: String,
    private val value: PeopleProperty,
    private val controller: PeopleController
) : () -> Unit {
    private val methodName: String = "set"
    override fun invoke() {
        val reservedKey = ReservedKey.values().find { it.key.equals(key, true) }
        val validKey = reservedKey?.key ?: key
        if(reservedKey!=null){
            val validationResult = PeopleValidatorRules.validateReservedValueType(reservedKey, value)
            if(!validationResult){
                return
            }
        }
        val validateSet = PeopleValidatorRules.validateSet(methodName, validKey, value)

        if (validateSet != null) {
            controller.service?.setValue(validateSet.key, validateSet.peopleParameter)
        }
    }
}

/*
 * Sets a people property, validating under the method name supplied by the caller. It skips
 * reserved-key mapping and the initialization check; when service is null the ?. call does
 * nothing.
 */
package com.eltenix.analytics.internal.modues.people

import com.eltenix.analytics.internal.domain.events.people.PeopleProperty
import com.eltenix.analytics.internal.validator.PeopleValidatorRules

class SetPeopleValueAction(
    private val methodName: String,
    private val key: String,
    private val value: PeopleProperty,
    private val controller: PeopleController
) : () -> Unit {
    override fun invoke() {
        val validateSet = PeopleValidatorRules.validateSet(methodName, key, value)
        if (validateSet != null) {
            controller.service?.setValue(validateSet.key, validateSet.peopleParameter)
        }
    }
}

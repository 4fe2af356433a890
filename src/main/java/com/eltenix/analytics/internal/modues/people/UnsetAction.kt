/*
 * Removes people properties for a list of keys once the SDK is initialized. Each key takes the
 * reserved spelling when it matches a reserved key ignoring case, otherwise stays as given, and
 * the whole list goes through validateUnset before the service receives it.
 */
package com.eltenix.analytics.internal.modues.people

import com.eltenix.analytics.internal.validator.PeopleValidatorRules

class UnsetAction(private val controller: PeopleController, private val keys: List<String>) : () -> Unit {
    private val methodName: String = "unset"
    override fun invoke() {
        if(PeopleController.checkInitialized(controller, methodName)){
            val parsedKeys = mutableListOf<String>()
            keys.forEach { key ->
               val reservedKey = ReservedKey.values().find { it.key.equals(key, true) }
               if(reservedKey==null)
                   parsedKeys.add(key)
                else parsedKeys.add(reservedKey.key)
            }
            val keysToSend = PeopleValidatorRules.validateUnset(methodName, parsedKeys)
            controller.service?.unset(keysToSend)
        }
    }
}

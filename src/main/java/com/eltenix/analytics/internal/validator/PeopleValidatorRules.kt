/*
 * Checks people-card input, logging each refusal and returning null or false instead of the value.
 */
package com.eltenix.analytics.internal.validator

import com.eltenix.analytics.internal.domain.events.people.PeopleProperty
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.modues.people.ReservedKey

internal object PeopleValidatorRules {

    fun validateKey(method: String, key: String): String? {
        // isNotBlank also refuses whitespace-only keys, such as a single space.
        if (key.isNotBlank()) return key
        Logger.error("In the $method method: the key is empty")
        return null
    }

    fun validateSet(method: String, key: String, value: PeopleProperty) =
        validateKey(method, key)?.let { PeopleSetData(it, value) }

    fun validateReservedValueType(reservedKey: ReservedKey, value: PeopleProperty): Boolean {
        if (reservedKey.kind.isInstance(value)) return true
        Logger.error("The ${reservedKey.key} key takes a ${reservedKey.kind.simpleName} value, not $value")
        return false
    }

    /**
     * Blank keys are dropped and the rest are kept, so listOf("a", " ") gives listOf("a"), and an
     * all-blank list gives an empty one.
     */
    fun validateUnset(method: String, keys: List<String>) = keys.mapNotNull { validateKey(method, it) }
}

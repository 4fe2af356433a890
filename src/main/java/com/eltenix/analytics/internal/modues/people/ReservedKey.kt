/*
 * Pairs each reserved profile key with the PeopleProperty subclass its values must be;
 * PeopleValidatorRules.validateReservedValueType tests this with isInstance, so AGE refuses a Text
 * value.
 */
package com.eltenix.analytics.internal.modues.people

import com.eltenix.analytics.internal.domain.events.people.PeopleProperty
import kotlin.reflect.KClass

/** The profile keys of a user's card, each with the kind of value it takes. */
internal enum class ReservedKey(val key: String, val kind: KClass<out PeopleProperty>) {
    NAME("name", PeopleProperty.Text::class),
    EMAIL("email", PeopleProperty.Text::class),
    PHONE("phone", PeopleProperty.Text::class),
    PHOTO("photo", PeopleProperty.Text::class),
    AGE("age", PeopleProperty.Integer::class)
}

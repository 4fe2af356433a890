/*
 * Holds the four kinds of card value that PeopleCardsParser reads; value gives the raw Kotlin
 * value that PeopleCard writes to JSON.
 */
package com.eltenix.analytics.internal.domain.events.people

/** A value of a user's card: a text, an integer, a decimal or a boolean. */
sealed class PeopleProperty {
    abstract val value: Any

    data class Text(override val value: String) : PeopleProperty()
    data class Integer(override val value: Long) : PeopleProperty()
    data class Decimal(override val value: Double) : PeopleProperty()
    data class Bool(override val value: Boolean) : PeopleProperty()
}

/*
 * Reads a stored card JSON back into typed properties, the reverse of what PeopleCard.toList
 * writes.
 */
package com.eltenix.analytics.internal.domain.events.people

import org.json.JSONObject

internal object PeopleCardsParser {
    /** Reads a card's JSON object; values of other kinds are left out. */
    fun parse(json: String): Map<String, PeopleProperty> {
        // An empty string is read as an empty object, so it gives an empty map instead of a parse
        // error.
        val card = JSONObject(json.ifEmpty { "{}" })
        // Whole numbers become Integer and other numbers become Decimal, so 3 gives Integer(3) and
        // 2.5 gives Decimal(2.5). Nested objects, arrays and JSON null match no branch and are
        // dropped.
        return card.keys().asSequence().mapNotNull { key ->
            when (val value = card[key]) {
                is String -> PeopleProperty.Text(value)
                is Int, is Long -> PeopleProperty.Integer((value as Number).toLong())
                is Number -> PeopleProperty.Decimal(value.toDouble())
                is Boolean -> PeopleProperty.Bool(value)
                else -> null
            }?.let { key to it }
        }.toMap()
    }
}

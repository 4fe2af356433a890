/*
 * Keeps the current user's properties in a card row made on first access. Each change copies the
 * properties, applies the update, adds its keys to changedKeys and sets updated. takeChanges,
 * called by EventSender on a flush, turns every marked card into one up event keyed by user and
 * clears the marks, so each change is reported once.
 */
package com.eltenix.analytics.internal.modues.people

import com.eltenix.analytics.internal.domain.events.Event
import com.eltenix.analytics.internal.domain.events.people.PeopleCard
import com.eltenix.analytics.internal.domain.events.people.PeopleProperty
import com.eltenix.analytics.internal.modues.analytics.UserStorage
import com.eltenix.analytics.internal.storage.IDatabase
import com.eltenix.analytics.internal.storage.ModelRepository

/** The current user's card in the peopleCards table; each change is marked until the next report takes it. */
internal class PeopleCardService(db: IDatabase, private val users: UserStorage) : PeopleService {
    private val cards = ModelRepository<PeopleCard>("peopleCards", db, PeopleCard.columns)

    /**
     * The card is looked up on every call by the current idKey, so after a user switch the changes
     * land on that user's card.
     */
    private fun card() = users.current.idKey.let { userId ->
        cards.all().find { it.userId == userId }
            ?: PeopleCard(0, userId, "", emptyMap(), ArrayList(), false, false).also { cards.insert(it) }
    }

    private fun change(keys: List<String>, update: (MutableMap<String, PeopleProperty>) -> Unit) {
        val card = card()
        card.properties = card.properties.toMutableMap().also(update)
        card.changedKeys.addAll(keys.filter { it !in card.changedKeys })
        card.updated = true
        cards.save(card)
    }

    /**
     * Set then clear reports only cleared; clear then set reports cleared with that key under set,
     * because the event keeps no order.
     */
    override fun clearUser() {
        val card = card()
        card.properties = emptyMap()
        card.changedKeys.clear()
        card.cleared = true
        cards.save(card)
    }

    override fun setValue(key: String, value: PeopleProperty) = change(listOf(key)) { it[key] = value }

    /** Adds a number to the kept one (none or not a number counts as 0). */
    override fun increment(key: String, value: PeopleProperty) {
        if (value !is PeopleProperty.Integer && value !is PeopleProperty.Decimal) return
        change(listOf(key)) {
            val kept = it[key]?.value as? Number ?: 0L
            // With no kept value, 0L is used, so Integer 3 gives Integer 3; a kept 2.5 plus
            // Integer 1 gives Decimal 3.5, and any Decimal increment gives a Decimal.
            it[key] = if (kept is Long && value is PeopleProperty.Integer) PeopleProperty.Integer(kept + value.value)
            else PeopleProperty.Decimal(kept.toDouble() + (value.value as Number).toDouble())
        }
    }

    override fun unset(keys: List<String>) = change(keys) { properties -> keys.forEach { properties.remove(it) } }

    override fun getValue(key: String, completion: (PeopleProperty?) -> Unit) = completion(card().properties[key])

    /** Each changed card's changes as one people event by user, its marks cleared. */
    fun takeChanges() = cards.all().filter { it.updated || it.cleared }.associate { card ->
        val event = Event(
            "up", mapOf(
                "cleared" to card.cleared,
                "set" to card.changedKeys.filter { it in card.properties }
                    .associateWith { card.properties.getValue(it).value },
                "unset" to card.changedKeys.filter { it !in card.properties }
            )
        )
        // Keys are split above by the final properties: set a then unset b reports a under set and
        // b under unset, while set a then unset a reports a under unset only.
        card.changedKeys.clear()
        card.updated = false
        card.cleared = false
        cards.save(card)
        card.userId to event
    }
}

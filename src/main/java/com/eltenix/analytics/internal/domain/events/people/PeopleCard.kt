/*
 * Turns a user's card into a database row holding its user, its properties as JSON, the changed
 * keys and the two flags.
 */
package com.eltenix.analytics.internal.domain.events.people

import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.storage.sqlite.SqlValue
import org.json.JSONArray
import org.json.JSONObject

/** A user's card: its properties, the keys changed since the last report, and whether it was updated or cleared. */
internal class PeopleCard(
    id: Long,
    val userId: Long,
    val json: String,
    var properties: Map<String, PeopleProperty>,
    val changedKeys: ArrayList<String>,
    var updated: Boolean,
    var cleared: Boolean
) : DbModel(id) {
    override val modelColumnsTypes get() = columns

    /**
     * The json column is rebuilt from properties, not copied from the json field, and only each
     * property's raw value goes in, so a property Integer(30) under "age" is written as
     * {"age":30}. An empty changedKeys list is written as an empty string rather than as a JSON
     * array.
     */
    override fun toList() = params(
        "userId" to SqlValue.Long(userId),
        "json" to SqlValue.String(JSONObject(properties.mapValues { it.value.value }).toString()),
        "changedKeys" to SqlValue.String(if (changedKeys.isEmpty()) "" else JSONArray(changedKeys).toString()),
        "updated" to SqlValue.Boolean(updated),
        "cleared" to SqlValue.Boolean(cleared)
    )

    companion object {
        val columns = columns(
            "userId" to SqlValue.Long::class, "json" to SqlValue.String::class, "changedKeys" to SqlValue.String::class,
            "updated" to SqlValue.Boolean::class, "cleared" to SqlValue.Boolean::class
        )
    }
}

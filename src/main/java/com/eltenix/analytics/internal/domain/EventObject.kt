/*
 * Maps a stored event to a row of user, code and JSON text, and back. The names in columns and
 * toList must match those that init reads, and the _id comes from DbModel. Because init casts each
 * column, a missing or mistyped one throws.
 */
package com.eltenix.analytics.internal.domain

import com.eltenix.analytics.internal.storage.sqlite.DbRecord
import com.eltenix.analytics.internal.storage.sqlite.SqlValue

/** A stored event of a user (its row id): its code and its JSON. */
internal class EventObject(id: Long, val userId: Long, val code: String, val json: String) : DbModel(id) {
    override val modelColumnsTypes get() = columns

    override fun toList() = params(
        "userId" to SqlValue.Long(userId), "code" to SqlValue.String(code), "json" to SqlValue.String(json)
    )

    companion object {
        val columns = columns(
            "userId" to SqlValue.Long::class,
            "code" to SqlValue.String::class,
            "json" to SqlValue.String::class
        )

        fun init(record: DbRecord) = EventObject(
            (record["_id"] as SqlValue.Long).value,
            (record["userId"] as SqlValue.Long).value,
            (record["code"] as SqlValue.String).value,
            (record["json"] as SqlValue.String).value
        )
    }
}

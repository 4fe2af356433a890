/*
 * Keeps a user's row: the string id, level, session, last background time and referrer state. A
 * missing session is written as 0 and read back as null on both paths, init and updateData, so 0
 * never stands for a real session id.
 */
package com.eltenix.analytics.internal.domain

import com.eltenix.analytics.internal.storage.EventParam
import com.eltenix.analytics.internal.storage.sqlite.DbRecord
import com.eltenix.analytics.internal.storage.sqlite.SqlValue

internal class User(
    id: Long,
    var userId: String,
    var level: Int,
    /** Null until the user has a session; stored as 0. */
    var sessionId: Long?,
    var lastBackgroundTime: Long,
    var referrerSent: Boolean,
    var referrer: String
) : DbModel(id) {
    override val modelColumnsTypes get() = columns

    /**
     * Each value's type must match its column type in the list below.
     */
    override fun toList() = params(
        "userId" to SqlValue.String(userId),
        "level" to SqlValue.Int(level),
        "sessionId" to SqlValue.Long(sessionId ?: 0),
        "lastBackgroundTime" to SqlValue.Long(lastBackgroundTime),
        "referrerSent" to SqlValue.Boolean(referrerSent),
        "referrer" to SqlValue.String(referrer)
    )

    /**
     * The reflective update writes the stored 0 into the field, so it is turned back into null
     * here.
     */
    override fun updateData(values: List<EventParam>) {
        super.updateData(values)
        if (sessionId == 0L) sessionId = null
    }

    companion object {
        val columns = columns(
            "userId" to SqlValue.String::class, "level" to SqlValue.Int::class, "sessionId" to SqlValue.Long::class,
            "lastBackgroundTime" to SqlValue.Long::class, "referrerSent" to SqlValue.Boolean::class,
            "referrer" to SqlValue.String::class
        )

        fun init(record: DbRecord) = User(
            (record["_id"] as SqlValue.Long).value,
            (record["userId"] as SqlValue.String).value,
            (record["level"] as SqlValue.Int).value,
            (record["sessionId"] as SqlValue.Long).value.takeIf { it != 0L },
            (record["lastBackgroundTime"] as SqlValue.Long).value,
            (record["referrerSent"] as SqlValue.Boolean).value,
            (record["referrer"] as SqlValue.String).value
        )
    }
}

/*
 * Keeps one app key's settings as a row: whether tracking is on, the history version held, and
 * which user is current. The column names equal the field names, which is what lets updateData
 * match values to fields. appKey is fixed, while the other three can change in place.
 */
package com.eltenix.analytics.internal.domain

import com.eltenix.analytics.internal.storage.sqlite.DbRecord
import com.eltenix.analytics.internal.storage.sqlite.SqlValue

internal class Project(
    id: Long,
    val appKey: String,
    var trackingAvailable: Boolean,
    var historyVersion: Long,
    /** The row id of the current user. */
    var currentUser: Long
) : DbModel(id) {
    override val modelColumnsTypes get() = columns

    override fun toList() = params(
        "appKey" to SqlValue.String(appKey),
        "trackingAvailable" to SqlValue.Boolean(trackingAvailable),
        "historyVersion" to SqlValue.Long(historyVersion),
        "currentUser" to SqlValue.Long(currentUser)
    )

    companion object {
        // The column types must match the casts in init, or reading a row throws.
        val columns = columns(
            "appKey" to SqlValue.String::class, "trackingAvailable" to SqlValue.Boolean::class,
            "historyVersion" to SqlValue.Long::class, "currentUser" to SqlValue.Long::class
        )

        fun init(record: DbRecord) = Project(
            (record["_id"] as SqlValue.Long).value,
            (record["appKey"] as SqlValue.String).value,
            (record["trackingAvailable"] as SqlValue.Boolean).value,
            (record["historyVersion"] as SqlValue.Long).value,
            (record["currentUser"] as SqlValue.Long).value
        )
    }
}

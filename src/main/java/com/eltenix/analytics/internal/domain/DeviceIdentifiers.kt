/*
 * Stores the device id as a one-column row. init reads it back and throws if a column is missing
 * or has another type.
 */
package com.eltenix.analytics.internal.domain

import com.eltenix.analytics.internal.storage.sqlite.DbRecord
import com.eltenix.analytics.internal.storage.sqlite.SqlValue

internal class DeviceIdentifiers(id: Long, val deviceId: String) : DbModel(id) {
    override val modelColumnsTypes get() = columns

    override fun toList() = params("deviceId" to SqlValue.String(deviceId))

    companion object {
        val columns = columns("deviceId" to SqlValue.String::class)

        fun init(record: DbRecord) =
            DeviceIdentifiers((record["_id"] as SqlValue.Long).value, (record["deviceId"] as SqlValue.String).value)
    }
}

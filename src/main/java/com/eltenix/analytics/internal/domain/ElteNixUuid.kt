/*
 * Keeps the eltenix id as a row whose value can be changed in place. init reads it back and throws
 * on a missing or mistyped column.
 */
package com.eltenix.analytics.internal.domain

import com.eltenix.analytics.internal.storage.sqlite.DbRecord
import com.eltenix.analytics.internal.storage.sqlite.SqlValue

internal class ElteNixUuid(id: Long, var eltenixId: Long) : DbModel(id) {
    override val modelColumnsTypes get() = columns

    override fun toList() = params("eltenixId" to SqlValue.Long(eltenixId))

    companion object {
        val columns = columns("eltenixId" to SqlValue.Long::class)

        fun init(record: DbRecord) = ElteNixUuid(
            (record["_id"] as SqlValue.Long).value,
            (record["eltenixId"] as SqlValue.Long).value
        )
    }
}

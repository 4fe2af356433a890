/*
 * Maps a named row to and from a database record: columns declares the one text column, toList
 * writes its value, and init rebuilds the object from a record read back.
 */
package com.eltenix.analytics.internal.domain

import com.eltenix.analytics.internal.storage.sqlite.DbRecord
import com.eltenix.analytics.internal.storage.sqlite.SqlValue

internal class SdkTools(id: Long, val name: String) : DbModel(id) {
    override val modelColumnsTypes get() = columns

    override fun toList() = params("name" to SqlValue.String(name))

    companion object {
        val columns = columns("name" to SqlValue.String::class)

        // The casts throw if "_id" or "name" is missing or holds another kind of value.
        fun init(record: DbRecord) = SdkTools(
            (record["_id"] as SqlValue.Long).value,
            (record["name"] as SqlValue.String).value
        )
    }
}

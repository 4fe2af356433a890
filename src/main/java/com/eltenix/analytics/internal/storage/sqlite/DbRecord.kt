/*
 * get returns null for any column that was not selected.
 */
package com.eltenix.analytics.internal.storage.sqlite

/** One row, by column name. */
internal class DbRecord(private val values: Map<String, SqlValue>) {
    operator fun get(column: String): SqlValue? = values[column]
}

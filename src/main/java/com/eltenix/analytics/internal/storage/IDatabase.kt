/*
 * The table operations the repositories use; each where list is a set of column equalities that
 * must all hold.
 */
package com.eltenix.analytics.internal.storage

import com.eltenix.analytics.internal.storage.sqlite.DbRecord
import com.eltenix.analytics.internal.storage.sqlite.RemovePattern
import com.eltenix.analytics.internal.storage.sqlite.SelectParameter

internal interface IDatabase {
    /** Returns the new row id. */
    fun insert(table: String, values: List<EventParam>): Long
    fun select(table: String, columns: List<SelectParameter>, where: List<EventParam>): List<DbRecord>
    /**
     * Database returns the number of rows affected.
     */
    fun update(table: String, where: List<EventParam>, values: List<EventParam>): Int?
    fun delete(table: String, where: List<EventParam>, pattern: RemovePattern): Int?
}

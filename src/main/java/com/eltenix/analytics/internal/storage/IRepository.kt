/*
 * Model-level storage operations: writing and removing DbModels by column conditions, and reading
 * them back.
 */
package com.eltenix.analytics.internal.storage

import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.storage.sqlite.RemovePattern
import com.eltenix.analytics.internal.storage.sqlite.SelectParameter

internal interface IRepository {
    fun update(whereValues: List<EventParam>, dbModel: DbModel): Int?
    fun delete(dbModels: List<DbModel>, whereValues: List<EventParam>, removerPattern: RemovePattern): Int?
    fun deleteAll()
    fun insert(dbModel: DbModel)
    /**
     * Takes the columns to read; ModelRepository.all passes its model's column list.
     */
    fun getAll(selectParameter: List<SelectParameter>): List<DbModel>
}

/*
 * Wraps Repository for one table: all reads the rows with the model's columns, save updates the
 * row matching idParam, and remove deletes each model's row with its own JEST_ONE call.
 */
package com.eltenix.analytics.internal.storage

import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.storage.sqlite.RemovePattern
import com.eltenix.analytics.internal.storage.sqlite.SelectParameter

/** A Repository of one model type, read with that model's columns. */
internal class ModelRepository<T : DbModel>(
    tableName: String,
    dataBase: IDatabase,
    private val columns: List<SelectParameter>
) : Repository(tableName, dataBase) {

    @Suppress("UNCHECKED_CAST")
    fun all(): List<T> = getAll(columns).map { it as T }

    fun save(model: T) = update(model.idParam, model)

    fun remove(models: List<T>) = models.forEach { delete(listOf(it), it.idParam, RemovePattern.JEST_ONE) }
}

/*
 * Base for rows kept in the local database. Each subclass lists its columns and values, and
 * inherits a row id, a matcher for that id and a reflective update.
 */
package com.eltenix.analytics.internal.domain

import com.eltenix.analytics.internal.storage.EventParam
import com.eltenix.analytics.internal.storage.sqlite.SelectParameter
import com.eltenix.analytics.internal.storage.sqlite.SqlValue
import kotlin.reflect.KClass

internal abstract class DbModel(idKey: Long) {
    /**
     * Can change only through updateKey. Models built from the backend start with 0.
     */
    var idKey: Long = idKey
        private set

    abstract val modelColumnsTypes: List<SelectParameter>

    /** The model's columns but _id. */
    abstract fun toList(): List<EventParam>

    /** Sets each field that is named as a column from its value. */
    open fun updateData(values: List<EventParam>) = values.forEach { param ->
        javaClass.declaredFields.find { it.name == param.name }?.let {
            // Needed because Kotlin keeps properties in private fields.
            it.isAccessible = true
            // A value whose type does not fit the field is skipped without error.
            runCatching { it.set(this, param.value.value) }
        }
    }

    fun updateKey(key: Long) {
        idKey = key
    }

    /** Matches this model's row. */
    val idParam get() = listOf(EventParam("_id", SqlValue.Long(idKey)))

    companion object {
        // Every table gets a Long _id column first, ahead of the given columns.
        fun columns(vararg columns: Pair<String, KClass<out SqlValue>>) =
            listOf(SelectParameter("_id", SqlValue.Long::class)) + columns.map { SelectParameter(it.first, it.second) }

        fun params(vararg values: Pair<String, SqlValue>) = values.map { EventParam(it.first, it.second) }
    }
}

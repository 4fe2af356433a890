/*
 * Maps a user's tutorial step to a database row with a long userId column and an int step column.
 * The names and kinds match those that columns declares.
 */
package com.eltenix.analytics.internal.domain.events.tutorial

import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.storage.sqlite.SqlValue

internal class TutorialMark(id: Long, val userId: Long, val step: Int) : DbModel(id) {
    override val modelColumnsTypes get() = columns

    override fun toList() = params("userId" to SqlValue.Long(userId), "step" to SqlValue.Int(step))

    companion object {
        val columns = columns("userId" to SqlValue.Long::class, "step" to SqlValue.Int::class)
    }
}

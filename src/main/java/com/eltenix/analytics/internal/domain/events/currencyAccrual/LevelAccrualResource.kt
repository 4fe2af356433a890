/*
 * Maps one user's accrual of a resource to a database row. toList gives the values under the same
 * four column names that columns declares with their SQL value kinds, and the type is stored by
 * its numeric id rather than by name.
 */
package com.eltenix.analytics.internal.domain.events.currencyAccrual

import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.storage.sqlite.SqlValue

internal class LevelAccrualResource(
    id: Long,
    val userId: Long,
    val type: AccrualResourceType,
    val name: String,
    val amount: Long
) : DbModel(id) {
    override val modelColumnsTypes get() = columns

    override fun toList() = params(
        "userId" to SqlValue.Long(userId), "type" to SqlValue.Long(type.id),
        "name" to SqlValue.String(name), "amount" to SqlValue.Long(amount)
    )

    companion object {
        val columns = columns(
            "userId" to SqlValue.Long::class, "type" to SqlValue.Long::class,
            "name" to SqlValue.String::class, "amount" to SqlValue.Long::class
        )
    }
}

/*
 * Keeps one currency accrual as a row: the user row, the kind, the currency name, the amount, the
 * source text and a time. The kind is stored by its numeric id, which getAccrualType maps back to
 * a kind.
 */
package com.eltenix.analytics.internal.domain.events.currencyAccrual

import com.eltenix.analytics.external.analytics.DTDAccrualType
import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.storage.sqlite.SqlValue

/** An accrual kept until the accrual tick sends it; labels is its source. */
internal class CurrencyAccrualResource(
    id: Long,
    val userId: Long,
    val type: DTDAccrualType,
    val name: String,
    val amount: Long,
    val labels: String,
    val timeStamp: Long
) : DbModel(id) {
    override val modelColumnsTypes get() = columns

    /**
     * Two column names differ from their fields: labels is stored as source, and timeStamp as
     * timestamp.
     */
    override fun toList() = params(
        "userId" to SqlValue.Long(userId), "type" to SqlValue.Long(type.id), "name" to SqlValue.String(name),
        "amount" to SqlValue.Long(amount), "source" to SqlValue.String(labels), "timestamp" to SqlValue.Long(timeStamp)
    )

    companion object {
        val columns = columns(
            "userId" to SqlValue.Long::class, "type" to SqlValue.Long::class, "name" to SqlValue.String::class,
            "amount" to SqlValue.Long::class, "source" to SqlValue.String::class, "timestamp" to SqlValue.Long::class
        )
    }
}

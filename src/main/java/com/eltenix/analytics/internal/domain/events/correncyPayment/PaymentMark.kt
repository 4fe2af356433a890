/*
 * Keeps an order id, together with the project it belongs to, as one row. DbModel supplies the _id
 * and the reflective update.
 */
package com.eltenix.analytics.internal.domain.events.correncyPayment

import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.storage.sqlite.SqlValue

internal class PaymentMark(id: Long, val projectId: Long, val orderId: String) : DbModel(id) {
    override val modelColumnsTypes get() = columns

    override fun toList() = params("projectId" to SqlValue.Long(projectId), "orderId" to SqlValue.String(orderId))

    companion object {
        val columns = columns("projectId" to SqlValue.Long::class, "orderId" to SqlValue.String::class)
    }
}

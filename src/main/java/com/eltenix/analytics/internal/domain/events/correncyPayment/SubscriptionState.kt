/*
 * Keeps, for each project, a flag for whether the restore event has already been sent. The flag is
 * mutable so the row can be updated in place, while the project id is fixed.
 */
package com.eltenix.analytics.internal.domain.events.correncyPayment

import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.storage.sqlite.SqlValue

internal class SubscriptionState(id: Long, val projectId: Long, var alreadySendRestoreEvent: Boolean) : DbModel(id) {
    override val modelColumnsTypes get() = columns

    override fun toList() = params(
        "projectId" to SqlValue.Long(projectId), "alreadySendRestoreEvent" to SqlValue.Boolean(alreadySendRestoreEvent)
    )

    companion object {
        val columns = columns("projectId" to SqlValue.Long::class, "alreadySendRestoreEvent" to SqlValue.Boolean::class)
    }
}

/*
 * Stores a report as a database row with its user, the packed JSON and its uuid.
 */
package com.eltenix.analytics.internal.domain.events.reports

import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.storage.sqlite.SqlValue

/** Events packed for the backend: packagesJson holds {"packages": [...]}, packages its parsed form. */
internal class Report(
    id: Long,
    val userId: Long,
    val packagesJson: String?,
    val packages: List<ReportPackage>,
    val uuid: String
) : DbModel(id) {
    override val modelColumnsTypes get() = columns

    /**
     * The parsed packages list is not written; only packagesJson goes into the row, and a null
     * packagesJson is kept as a null column value.
     */
    override fun toList() = params(
        "userId" to SqlValue.Long(userId),
        "packagesJson" to SqlValue.StringOrNull(packagesJson),
        "uuid" to SqlValue.String(uuid)
    )

    companion object {
        val columns = columns(
            "userId" to SqlValue.Long::class,
            "packagesJson" to SqlValue.StringOrNull::class,
            "uuid" to SqlValue.String::class
        )
    }
}

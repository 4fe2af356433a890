/*
 * Keeps an A/B project's row: its id, the config version held, and optional user properties. The
 * properties are written as a JSON object holding only the country, or as SQL null when absent.
 * version and userProperties can change in place.
 */
package com.eltenix.analytics.internal.domain.events.abTests

import com.eltenix.analytics.internal.backend.repository.CountryProperty
import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.storage.sqlite.SqlValue
import org.json.JSONObject

internal class ABTestProject(
    id: Long,
    val projectId: Long,
    var version: Long,
    var userProperties: CountryProperty?
) : DbModel(id) {
    override val modelColumnsTypes get() = columns

    override fun toList() = params(
        "projectId" to SqlValue.Long(projectId),
        "version" to SqlValue.Long(version),
        "userProperties" to SqlValue.StringOrNull(
            userProperties?.let { JSONObject().put("country", it.country).toString() }
        )
    )

    companion object {
        // userProperties uses the nullable string type, matching the null that toList may write.
        val columns = columns(
            "projectId" to SqlValue.Long::class,
            "version" to SqlValue.Long::class,
            "userProperties" to SqlValue.StringOrNull::class
        )
    }
}

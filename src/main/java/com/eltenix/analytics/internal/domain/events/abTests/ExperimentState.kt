/*
 * Records, for each user row and experiment, whether the experiment may still run for that user
 * and which group the user joined, if any. The involvement is stored as JSON text of id and group,
 * or as null while no group is given.
 */
package com.eltenix.analytics.internal.domain.events.abTests

import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.storage.sqlite.SqlValue
import org.json.JSONObject

/** A user's (row id) state in an experiment: whether it may still run, and the group given. */
internal class ExperimentState(
    id: Long,
    val userId: Long,
    val experimentId: Long,
    var runAbility: Boolean,
    var involvement: ExperimentInvolvement?
) : DbModel(id) {
    override val modelColumnsTypes get() = columns

    override fun toList() = params(
        "userId" to SqlValue.Long(userId),
        "experimentId" to SqlValue.Long(experimentId),
        "runAbility" to SqlValue.Boolean(runAbility),
        "involvement" to SqlValue.StringOrNull(
            involvement?.let { JSONObject().put("id", it.id).put("group", it.group).toString() }
        )
    )

    companion object {
        val columns = columns(
            "userId" to SqlValue.Long::class, "experimentId" to SqlValue.Long::class,
            "runAbility" to SqlValue.Boolean::class, "involvement" to SqlValue.StringOrNull::class
        )
    }
}

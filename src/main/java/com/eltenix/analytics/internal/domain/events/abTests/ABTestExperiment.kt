/*
 * Holds one remote config experiment, both as read from the backend and as a database row. parse
 * builds it with row id 0 and the caller's project id. It requires experimentId and defaults the
 * other fields to 0, false or empty lists. toList stores the parameter and condition lists as JSON
 * text, which the parsers turn back into lists.
 */
package com.eltenix.analytics.internal.domain.events.abTests

import com.eltenix.analytics.internal.backend.repository.ExperimentParameter
import com.eltenix.analytics.internal.backend.repository.json.ParameterListParser
import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.storage.sqlite.SqlValue
import org.json.JSONArray
import org.json.JSONObject

/** An experiment of the remote config; dates in milliseconds, a completionDate of 0 means none. */
internal class ABTestExperiment(
    id: Long,
    val projectId: Long,
    val experimentId: Long,
    val creationDate: Long,
    val updateDate: Long,
    val completionDate: Long,
    val isTesting: Boolean,
    val parameters: List<ExperimentParameter>,
    val conditions: List<ABTestCondition>
) : DbModel(id) {
    /**
     * Checked against the clock on each read. Example: a completionDate of 0 is active, a date in
     * the future is active, and a date equal to now or already past is not.
     */
    val active get() = completionDate == 0L || completionDate > System.currentTimeMillis()

    override val modelColumnsTypes get() = columns

    /**
     * Conditions are written as objects of type and value, the shape that parseConditions reads
     * back.
     */
    override fun toList() = params(
        "projectId" to SqlValue.Long(projectId),
        "experimentId" to SqlValue.Long(experimentId),
        "creationDate" to SqlValue.Long(creationDate),
        "updateDate" to SqlValue.Long(updateDate),
        "completionDate" to SqlValue.Long(completionDate),
        "isTesting" to SqlValue.Boolean(isTesting),
        "parameters" to SqlValue.String(ParameterListParser().toJson(parameters).toString()),
        "conditions" to SqlValue.String(
            JSONArray(conditions.map { JSONObject().put("type", it.type).put("value", it.value) }).toString()
        )
    )

    companion object {
        val columns = columns(
            "projectId" to SqlValue.Long::class, "experimentId" to SqlValue.Long::class,
            "creationDate" to SqlValue.Long::class, "updateDate" to SqlValue.Long::class,
            "completionDate" to SqlValue.Long::class, "isTesting" to SqlValue.Boolean::class,
            "parameters" to SqlValue.String::class, "conditions" to SqlValue.String::class
        )

        // Throws if the text is not a JSON array or if an item lacks a type or a value.
        fun parseConditions(json: String) = JSONArray(json).let { array ->
            (0 until array.length()).map { i ->
                array.getJSONObject(i).let { ABTestCondition(it.getString("type"), it.getString("value")) }
            }
        }

        /** Reads an experiment of the backend's answer. */
        fun parse(json: JSONObject, projectId: Long) = ABTestExperiment(
            0, projectId, json.getLong("experimentId"), json.optLong("creationDate"), json.optLong("updateDate"),
            json.optLong("completionDate"), json.optBoolean("isTesting"),
            ParameterListParser().parse(json.optJSONArray("parameters") ?: JSONArray()),
            parseConditions((json.optJSONArray("conditions") ?: JSONArray()).toString())
        )
    }
}

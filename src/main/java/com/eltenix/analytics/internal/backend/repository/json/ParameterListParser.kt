/*
 * Converts experiment parameters to and from a JSON array of group, key and value objects, the
 * form in which an experiment row stores them.
 */
package com.eltenix.analytics.internal.backend.repository.json

import com.eltenix.analytics.internal.backend.repository.ExperimentParameter
import org.json.JSONArray
import org.json.JSONObject

internal class ParameterListParser {
    /**
     * A missing group, key or value throws. value keeps whatever JSON type it had.
     */
    fun parse(json: JSONArray) = (0 until json.length()).map { i ->
        json.getJSONObject(i).let { ExperimentParameter(it.getString("group"), it.getString("key"), it.get("value")) }
    }

    fun toJson(parameters: List<ExperimentParameter>) =
        JSONArray(parameters.map { JSONObject(mapOf("group" to it.group, "key" to it.key, "value" to it.value)) })
}

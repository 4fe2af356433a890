/*
 * Turns the backend's A/B config answer into a project version and a list of experiments, each
 * tagged with the given project id.
 */
package com.eltenix.analytics.internal.backend.repository

import com.eltenix.analytics.internal.domain.events.abTests.ABTestExperiment
import org.json.JSONObject

internal class RemoteConfigResponse(val projectVersion: Long, val experiments: List<ABTestExperiment>) {
    companion object {
        fun parse(json: JSONObject, projectId: Long): RemoteConfigResponse {
            val experiments = json.optJSONArray("experiments")
            return RemoteConfigResponse(
                json.optLong("projectVersion"),
                (0 until (experiments?.length() ?: 0)).map {
                    // The !! cannot fail: when the array is missing, the range is empty and this
                    // lambda never runs.
                    ABTestExperiment.parse(experiments!!.getJSONObject(it), projectId)
                }
            )
        }
    }
}

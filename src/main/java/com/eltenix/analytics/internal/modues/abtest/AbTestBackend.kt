/*
 * Runs the A/B test module's two network calls and hands on their results. A config goes to
 * OnConfigReceived and a failure to OnExperimentLoadError. An offer answer first deletes the
 * states of inactive experiments, then either applies the involvement it names or ends the wait.
 */
package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.internal.domain.events.abTests.ExperimentInvolvement
import com.eltenix.analytics.internal.logger.Logger
import org.json.JSONArray
import org.json.JSONObject

/** The A/B requests to the backend: the remote config, and the offer of a group in the suitable experiments. */
internal class AbTestBackend(private val module: AbTestCore) {
    private val analytics get() = module.analytics

    fun receiveConfig() {
        // The config wait starts before the request, so its time limit also counts the time the
        // request takes.
        module.tasks.configTask.startTask()
        val config = try {
            analytics.backend.abTestConfig(analytics.appKey, analytics.deviceId, analytics.settings.project.idKey)
        } catch (e: Exception) {
            OnExperimentLoadError(module)(e)
            return
        }
        OnConfigReceived(module)(config)
    }

    fun receiveAbBackendOffers() {
        val ids = module.experiments.suitableExperiments.map { it.experimentId }
        val answer = try {
            analytics.backend.post(
                "abtest/offer",
                JSONObject()
                    .put("appKey", analytics.appKey)
                    .put("deviceId", analytics.deviceId)
                    .put("experiments", JSONArray(ids))
            )
        } catch (e: Exception) {
            Logger.error("[A/B-Test Module] The offer was not received", e)
            return
        }
        val inactive = answer.optJSONArray("inactive") ?: JSONArray()
        // A missing inactive list counts as empty. Each listed id becomes an involvement with an
        // empty group, because the answer lists only ids for these experiments.
        DeleteInactiveExperiments(module)(
            (0 until inactive.length()).map { ExperimentInvolvement(inactive.getLong(it), "") }
        )
        val involvement = answer.optJSONObject("involvement")
        if (involvement != null) {
            module.applyInvolvement(
                ExperimentInvolvement(involvement.getLong("id"), involvement.getString("group"))
            )
        } else if (module.experiments.suitableExperiments.isEmpty()) {
            // With no involvement, the wait ends only when no suitable experiments remain;
            // otherwise the activation wait keeps running.
            module.finishExperiments()
        }
    }
}

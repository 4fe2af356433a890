/*
 * Handles a remote config response on the incoming queue. It may report Success, stops the config
 * task, and stores the config and its experiments when the version check allows. It then rebuilds
 * the experiment state and reapplies user data, and events too when there is no experiment marker.
 */
package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.external.abtest.DTDRemoteConfigReceiveResult
import com.eltenix.analytics.internal.backend.repository.RemoteConfigResponse
import com.eltenix.analytics.internal.queue.QueueManager

internal class OnConfigReceived(private val module: AbTestCore) : (RemoteConfigResponse) -> Unit {
    override fun invoke(config: RemoteConfigResponse) {
        QueueManager.runIncoming {
            // Success is reported only when no experiment marker is loaded and the config task is
            // either still within its timeout or has a hold-up time of exactly 0.0.
            if (module.markers.tryLoadExperimentMarker() == null && (module.tasks.configTask.isTimeoutValid || module.tasks.configTask.holdUpTime == 0.0)) {
                module.tasks.configTask.stopTask()
                module.listener?.onReceived(DTDRemoteConfigReceiveResult.Success)
            }
            // Runs whether or not Success was reported, so a response that arrives after the
            // timeout still stops the task.
            module.tasks.configTask.stopTask()
            val version = module.experimentState.abTestsProjectVersion
            val hasActiveExperiments = config.experiments.any { it.active }

            // Apply the config when there is no stored version, the version changed or an experiment is active
            if (version == null || version != config.projectVersion || hasActiveExperiments) {
                module.experimentState.applyRemoteConfig(config)
                module.experimentState.applyExperiments(config.experiments)
            }


            module.experimentState.createExperimentState()

            module.applyUserData(null)
            if (module.markers.tryLoadExperimentMarker() == null) {
                module.applyEvent(null)
            }
        }
    }
}

/*
 * Reacts to a user change, given the previous user, by clearing pending, cached and active
 * experiment state and then deciding what to do next. Nothing happens if there is no listener or
 * if user counting is off. After the reset, an experiment marker found for the new user is applied
 * directly. Otherwise, if the previous user was in a group, remote parameters are cleared and the
 * listener is told of a successful change before a new offer is requested. In every other case an
 * offer is simply requested.
 */
package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.external.abtest.DTDRemoteConfigChangeResult
import com.eltenix.analytics.internal.domain.User

internal class OnUserChanged(private val module: AbTestCore) : (User) -> Unit {
    override fun invoke(prevUser: User) {
        if (module.listener == null || !module.appInfo.isUserCounting()) return

        if (module.listener != null) {
            module.tasks.activationTask.stopTask()
            module.offerPending = false
            module.experiments.removeAudienceCheckMarks()
            module.markerHolder.experimentMarker = null
            module.markerHolder.eventProvider = null
            module.markers.cacheExperimentMarker(null)
            module.experiments.clearTemporaryProcessedExperiments()
            module.markers.stopActiveExperiment()
            module.experimentState.createExperimentState()
            module.resetState()
            val involvement = module.markers.tryLoadExperimentMarker()

            when {
                involvement != null -> module.applyInvolvement(involvement)
                module.markers.isUserHasInvolvedGroup(prevUser) -> {
                    module.remoteParameters.clearRemoteConfigParameters()
                    module.listener?.onPrepareToChange()
                    module.listener?.onChanged(DTDRemoteConfigChangeResult.Success)
                    module.requestOffer()
                }

                else -> module.requestOffer()
            }
        }
    }
}

/*
 * Moves the user's group between the in-memory holder and the stored experiment states. Loading
 * prefers the holder, caching writes to both, and stopping clears only the holder.
 */
package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.domain.events.abTests.ExperimentInvolvement

/** The user's group in an experiment, held and kept on the experiment's state. */
internal class AbTestMarkers(private val module: AbTestCore) {

    /** The held group, else the current user's kept one in an active experiment, whose parameters then wait. */
    fun tryLoadExperimentMarker(): ExperimentInvolvement? {
        module.markerHolder.experimentMarker?.let { return it }
        val active = module.experimentState.experiments.all().filter { it.active }.map { it.experimentId }
        // Only the current user's involvement in an experiment still marked active counts; when
        // several exist, the first in state order is taken.
        val kept = module.experimentState.states().mapNotNull { it.involvement }.find { it.id in active } ?: return null
        module.markerHolder.experimentMarker = kept
        // Loading a kept marker also sets the waiting parameters, so a check from offerIfSuitable
        // can replace them.
        module.remoteParameters.parameters = module.experimentState.parameters(kept)
        return kept
    }

    fun cacheExperimentMarker(involvement: ExperimentInvolvement?) {
        // A marker is stored only on the current user's state for that experiment; with no such
        // state it is held in memory only.
        involvement?.let { marker ->
            module.experimentState.states().find { it.experimentId == marker.id }?.let {
                it.involvement = marker
                module.experimentState.save(it)
            }
        }
        // A null involvement clears the held marker without touching the stored states.
        module.markerHolder.experimentMarker = involvement
    }

    fun stopActiveExperiment() {
        module.markerHolder.experimentMarker = null
        module.markerHolder.eventProvider = null
    }

    /**
     * Looks at the given user's states for any experiment, active or not.
     */
    fun isUserHasInvolvedGroup(user: User) = module.experimentState.states(user.idKey).any { it.involvement != null }
}

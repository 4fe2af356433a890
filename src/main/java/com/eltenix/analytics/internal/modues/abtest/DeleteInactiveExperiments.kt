/*
 * Passes a list of inactive experiment involvements straight to the core's experiment state,
 * asking it to delete their state; nothing is filtered here.
 */
package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.internal.domain.events.abTests.ExperimentInvolvement

internal class DeleteInactiveExperiments(private val module: AbTestCore) :
    (List<ExperimentInvolvement>) -> Unit {
    override fun invoke(inactiveExperiments: List<ExperimentInvolvement>) {
        module.experimentState.deleteInactiveExperimentsState(inactiveExperiments)
    }
}

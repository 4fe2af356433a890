/*
 * Keeps the A/B data in three tables. The project table has one row per project id with its config
 * version and the country, the experiments table holds the experiments from the config, and the
 * states table holds a state per user and experiment. Each read goes to the repository again, so
 * nothing is cached in this class. Group parameters are looked up by experiment id and then
 * filtered by group, and a repeated key keeps its last value.
 */
package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.internal.backend.repository.CountryProperty
import com.eltenix.analytics.internal.backend.repository.RemoteConfigResponse
import com.eltenix.analytics.internal.domain.events.abTests.ABTestExperiment
import com.eltenix.analytics.internal.domain.events.abTests.ABTestProject
import com.eltenix.analytics.internal.domain.events.abTests.ExperimentInvolvement
import com.eltenix.analytics.internal.domain.events.abTests.ExperimentState
import com.eltenix.analytics.internal.storage.IDatabase
import com.eltenix.analytics.internal.storage.ModelRepository

/** The kept remote config (its version and the device's country), its experiments and each user's state in them. */
internal class AbTestExperimentState(db: IDatabase, private val module: AbTestCore) {
    private val projects = ModelRepository<ABTestProject>("abTestProject", db, ABTestProject.columns)
    val experiments = ModelRepository<ABTestExperiment>("abTestExperiments", db, ABTestExperiment.columns)
    private val states = ModelRepository<ExperimentState>("abTestExperimentsState", db, ExperimentState.columns)
    private val projectId get() = module.analytics.settings.project.idKey
    /**
     * Looked up by the current settings' project id on each read, so a changed project id finds
     * another row or none.
     */
    private val project get() = projects.all().find { it.projectId == projectId }

    val abTestsProjectVersion get() = project?.version
    val country get() = project?.userProperties?.country

    /**
     * Changes and saves the existing row, or applies the change to a new row with version 0 and no
     * country and inserts it. A country kept before any config therefore starts a row whose
     * version is still 0.
     */
    private fun keep(change: (ABTestProject) -> Unit) =
        project?.let { change(it); projects.save(it) }
            ?: projects.insert(ABTestProject(0, projectId, 0, null).also(change))

    fun keepCountry(country: String) = keep { it.userProperties = CountryProperty(country) }

    fun applyRemoteConfig(response: RemoteConfigResponse) = keep { it.version = response.projectVersion }

    fun applyExperiments(list: List<ABTestExperiment>) {
        // The list replaces the stored experiments entirely, while the states of removed
        // experiments are left in place.
        experiments.deleteAll()
        list.forEach { experiments.insert(it) }
    }

    /** The current user's states. */
    fun states(userId: Long = module.analytics.userStorage.current.idKey) = states.all().filter { it.userId == userId }

    fun save(state: ExperimentState) = states.save(state)

    /** A state, able to run and not involved, for each experiment the current user lacks. */
    fun createExperimentState() {
        val userId = module.analytics.userStorage.current.idKey
        val known = states(userId).map { it.experimentId }
        // Only missing experiments get a state, so calling this again adds nothing for known ones
        // and leaves their runAbility and involvement as they were.
        experiments.all().filter { it.experimentId !in known }.forEach {
            states.insert(ExperimentState(0, userId, it.experimentId, true, null))
        }
    }

    /**
     * Removes the states of every user, not only the current one, whose experiment id is in the
     * list; the group is not looked at.
     */
    fun deleteInactiveExperimentsState(list: List<ExperimentInvolvement>) =
        states.remove(states.all().filter { state -> list.any { it.id == state.experimentId } })

    /** The parameters of the involvement's group, by key. */
    fun parameters(involvement: ExperimentInvolvement) = experiments.all().find { it.experimentId == involvement.id }
        ?.parameters.orEmpty().filter { it.group == involvement.group }.associate { it.key to it.value }
}

/*
 * Holds the A/B test parts and the state they share. Events and user data come in through
 * applyEvent and applyUserData, and both ask the backend for a group when no marker is held and no
 * offer is pending. A received involvement caches its marker, keeps its parameters waiting in
 * remoteParameters and tells the listener. applyConfig later copies those parameters into config.
 * finishExperiments stops the activation wait and clears the two offer flags.
 */
package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.external.abtest.DTDRemoteConfigChangeResult
import com.eltenix.analytics.external.abtest.DTDRemoteConfigListener
import com.eltenix.analytics.internal.backend.repository.UserData
import com.eltenix.analytics.internal.domain.EventObject
import com.eltenix.analytics.internal.domain.events.abTests.ExperimentInvolvement
import com.eltenix.analytics.internal.modues.analytics.AnalyticsCore
import com.eltenix.analytics.internal.storage.IDatabase

/**
 * The A/B tests: offers a group in the suitable experiments and keeps its parameters until they
 * are applied.
 */
internal class AbTestCore(
    db: IDatabase,
    val analytics: AnalyticsCore,
    val listener: DTDRemoteConfigListener?
) : AbTestLogic {
    val appInfo = AbTestAppInfo(analytics)
    val tasks = AbTestTasks(this)
    val experimentState = AbTestExperimentState(db, this)
    val experiments = AbTestExperiments(this)
    val markers = AbTestMarkers(this)
    val markerHolder = AbTestMarkerHolder()
    val remoteParameters = AbTestRemoteParameters()
    val backend = AbTestBackend(this)
    /**
     * requestOffer sets both flags and finishExperiments clears them; while offerPending is true,
     * offerIfSuitable asks for no further offer.
     */
    var offerPending = false
    var offerRequested = false
    private var userData: UserData? = null

    /**
     * Volatile, so a config set by applyConfig or resetConfig is seen by readers on other threads.
     */
    @Volatile
    override var config: Map<String, Any> = emptyMap()
        private set

    /**
     * Values from applyUserData come first; otherwise the country kept with the project and the
     * app's own version are used.
     */
    val country get() = userData?.country ?: experimentState.country
    val appVersion get() = userData?.appVersion ?: appInfo.appData.appVersion

    fun applyUserData(data: UserData?) {
        data?.let {
            // Null fields keep the earlier value, so data with only a country keeps the app
            // version already known.
            userData = UserData(it.country ?: userData?.country, it.appVersion ?: userData?.appVersion)
            it.country?.let(experimentState::keepCountry)
        }
        offerIfSuitable()
    }

    fun applyEvent(event: EventObject?) {
        event?.let(experiments::receive)
        offerIfSuitable()
    }

    private fun offerIfSuitable() {
        // No offer is asked for while a group is held, while one is kept for an active experiment,
        // or while an offer is pending. The check itself may load a kept marker and its
        // parameters.
        if (markers.tryLoadExperimentMarker() == null && !offerPending) requestOffer()
    }

    /** Asks for a group in the suitable experiments; with none, no offer is asked for. */
    fun requestOffer() {
        if (experiments.suitableExperiments.isEmpty()) return
        offerPending = true
        offerRequested = true
        // The activation wait starts before the synchronous backend call, so its ticks run while
        // the request is out.
        tasks.activationTask.startTask()
        backend.receiveAbBackendOffers()
    }

    fun applyInvolvement(involvement: ExperimentInvolvement) {
        markers.cacheExperimentMarker(involvement)
        // The group's parameters only wait here; config changes when applyConfig runs.
        remoteParameters.parameters = experimentState.parameters(involvement)
        listener?.onPrepareToChange()
        listener?.onChanged(DTDRemoteConfigChangeResult.Success)
        finishExperiments()
    }

    fun finishExperiments() {
        tasks.activationTask.stopTask()
        offerPending = false
        offerRequested = false
    }

    /** Forgets the previous user's user data. */
    fun resetState() {
        userData = null
    }

    override fun applyConfig() {
        config = remoteParameters.parameters
    }

    override fun resetConfig() {
        // Both the applied and the waiting parameters are emptied before the kept experiment state
        // is cleared.
        config = emptyMap()
        remoteParameters.clearRemoteConfigParameters()
        ClearExperimentState(this)()
    }

    override fun startActivity() = ResetExperiments(this)()

    override fun stopActivity() = finishExperiments()
}

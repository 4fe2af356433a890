/*
 * Drives the A/B test module through BackendStandIn with two experiments whose conditions are
 * custom events, and records each listener callback in calls to check their order. A met condition
 * makes the library send an offer, and the parameters of the answered group appear in the config
 * after applyConfig. Tests also cover a failing server, switching users and an experiment the
 * server reports as inactive. Stored experiment states are read straight from the database table.
 */
package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.BackendTest
import com.eltenix.analytics.external.abtest.DTDRemoteConfigChangeResult
import com.eltenix.analytics.external.abtest.DTDRemoteConfigListener
import com.eltenix.analytics.external.abtest.DTDRemoteConfigReceiveResult
import com.eltenix.analytics.external.analytics.EltenixAnalytics
import com.eltenix.analytics.internal.domain.events.abTests.ExperimentState
import com.eltenix.analytics.internal.storage.Database
import com.eltenix.analytics.internal.storage.Repository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class AbTestModuleTest : BackendTest() {
    /**
     * A thread-safe list, since callbacks may run on a thread other than the test's.
     */
    private val calls = CopyOnWriteArrayList<String>()
    private val listener = object : DTDRemoteConfigListener {
        override fun onReceived(result: DTDRemoteConfigReceiveResult) {
            calls.add("received $result")
        }

        override fun onPrepareToChange() {
            calls.add("prepare")
        }

        override fun onChanged(result: DTDRemoteConfigChangeResult, error: Exception?) {
            calls.add("changed $result")
        }
    }

    /** Experiment 7 (group A) needs a "shop" event, 8 (group B) a "bank" one. */
    private fun startWithExperiments(down: Boolean = false) = start(
        """{"projectVersion": 1, "experiments": [
            {"experimentId": 7, "parameters": [{"group": "A", "key": "color", "value": "red"}],
                "conditions": [{"type": "event", "value": "shop"}]},
            {"experimentId": 8, "parameters": [{"group": "B", "key": "size", "value": 2}],
                "conditions": [{"type": "event", "value": "bank"}]}
        ]}""", listener, down
    )

    private fun config(): Map<String, Any> {
        // applyConfig runs through the library's queue, so idle must pass before getConfig shows
        // the applied values.
        EltenixAnalytics.abTest.applyConfig()
        idle()
        return EltenixAnalytics.abTest.getConfig()
    }

    private fun states() = Repository("abTestExperimentsState", Database(app))
        .getAll(ExperimentState.columns)
        .map { it as ExperimentState }

    @Test
    fun aMetConditionGetsItsGroupsParametersUntilTheConfigIsReset() {
        startWithExperiments()
        assertEquals(listOf("received Success"), calls)
        // Only the config is fetched at start. No offer is made until an experiment's condition
        // event happens.
        assertTrue(backend.offers.isEmpty())

        EltenixAnalytics.customEvent("shop")
        idle()
        // The shop event meets experiment 7's condition, so one offer asking for 7 follows, and
        // the group A parameter color=red is applied.
        assertEquals(listOf("received Success", "prepare", "changed Success"), calls)
        assertEquals(listOf(7L), backend.offers.map { it.getJSONArray("experiments").getLong(0) })
        assertEquals(mapOf("color" to "red"), config())

        EltenixAnalytics.abTest.resetConfig()
        idle()
        assertEquals(emptyMap<String, Any>(), EltenixAnalytics.abTest.getConfig())
    }

    @Test
    fun aBackendThatDoesNotAnswerFailsTheConfigAndTheOffer() {
        startWithExperiments(down = true)
        // With the server closed, the config request fails, and only onChanged with Failure is
        // called, never onReceived.
        assertEquals(listOf("changed Failure"), calls)

        startWithExperiments()
        backend.stop()
        EltenixAnalytics.customEvent("shop")
        // The offer to a closed server is given five seconds to fail. Experiment 7, whose offer
        // failed, is then stored with runAbility false, while 8 stays true.
        Thread.sleep(5000)
        idle()
        assertEquals("changed Failure", calls.last())
        assertEquals(listOf(false, true), states().sortedBy { it.experimentId }.map { it.runAbility })
    }

    @Test
    fun aUserSwitchIsEvaluatedForTheNewUser() {
        startWithExperiments()
        EltenixAnalytics.setUserId("alice")
        EltenixAnalytics.customEvent("shop")
        idle()
        assertEquals(mapOf("color" to "red"), config())

        EltenixAnalytics.setUserId("bob")
        idle()
        // bob has no involvement yet, so his config is empty while alice's is red. Each user keeps
        // their own experiment results.
        assertEquals(emptyMap<String, Any>(), config())
        Thread.sleep(3500)
        EltenixAnalytics.customEvent("bank")
        idle()
        assertEquals(mapOf("size" to 2), config())
        assertTrue(backend.offers.all { it.getJSONArray("experiments").length() > 0 })

        EltenixAnalytics.setUserId("alice")
        idle()
        assertEquals(mapOf("color" to "red"), config())
    }

    @Test
    fun anExperimentTheBackendCallsInactiveLosesItsState() {
        startWithExperiments()
        // A completionDate of 1 lies in the past, so the server lists experiment 8 as inactive and
        // its stored state is removed, leaving only 7. Changing settings here works because the
        // server reads them on each request.
        backend.settings.getJSONArray("experiments").getJSONObject(1).put("completionDate", 1)
        EltenixAnalytics.customEvent("bank")
        EltenixAnalytics.customEvent("shop")
        idle()
        assertEquals(listOf(7L), states().map { it.experimentId })
    }
}

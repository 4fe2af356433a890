/*
 * Decides which experiments may be offered to the current user. It uses the stored states and
 * experiments plus two in-memory sets: the experiments already processed and the event codes and
 * names received. receive fills the event set, and markAsProcessed both fills the processed set
 * and turns off runAbility in the stored states. The two clear methods only empty the in-memory
 * sets.
 */
package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.internal.domain.EventObject
import com.eltenix.analytics.internal.domain.events.abTests.ABTestCondition
import com.eltenix.analytics.internal.domain.events.abTests.ABTestExperiment
import org.json.JSONObject

/** Which experiments the current user may be offered now. */
internal class AbTestExperiments(private val module: AbTestCore) {
    /**
     * Held in memory only, so a processed experiment becomes suitable again after a clear, unless
     * its stored runAbility was turned off.
     */
    private val processed = HashSet<Long>()
    private val receivedEvents = HashSet<String>()

    /** Active, able to run, not processed this session, with all conditions met. */
    val suitableExperiments: List<ABTestExperiment>
        get() {
            // Both lists are read again on every access, so the result follows the latest states
            // and the country and version seen at the time.
            val able = module.experimentState.states().filter { it.runAbility }.map { it.experimentId }
            return module.experimentState.experiments.all().filter { experiment ->
                experiment.active && experiment.experimentId in able && experiment.experimentId !in processed &&
                    experiment.conditions.all(::isMet)
            }
        }

    /**
     * An unknown condition type is never met, so an experiment with one is never suitable, while
     * an experiment with no conditions passes.
     */
    private fun isMet(condition: ABTestCondition) = when (condition.type) {
        "country" -> condition.value == module.country
        "appVersion" -> condition.value == module.appVersion
        "event" -> condition.value in receivedEvents
        else -> false
    }

    /** Keeps the event's code and name; an event that meets a condition becomes the event provider. */
    fun receive(event: EventObject) {
        // Both the code and the name field go into the set, so an event condition can match either
        // one.
        val names = listOf(event.code, JSONObject(event.json).optString("name"))
        receivedEvents.addAll(names)
        val meets = module.experimentState.experiments.all().any { experiment ->
            experiment.conditions.any { it.type == "event" && it.value in names }
        }
        // The provider is replaced by each later matching event and is left as it is when an event
        // does not match.
        if (meets) module.markerHolder.eventProvider = event
    }

    /**
     * Turns off runAbility only in the current user's states; other users' states stay able to
     * run.
     */
    fun markAsProcessed(list: List<ABTestExperiment>) {
        val ids = list.map { it.experimentId }
        processed.addAll(ids)
        module.experimentState.states().filter { it.experimentId in ids }.forEach {
            it.runAbility = false
            module.experimentState.save(it)
        }
    }

    fun clearTemporaryProcessedExperiments() = processed.clear()

    fun removeAudienceCheckMarks() = receivedEvents.clear()
}

/*
 * Checks that identifier listeners registered before or after initialization receive the eltenixId
 * the server assigned, and that an id of 0 is never announced.
 */
package com.eltenix.analytics.internal.modues.observers

import android.os.Looper
import com.eltenix.analytics.BackendTest
import com.eltenix.analytics.external.analytics.EltenixAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IdentifiersNotifierTest : BackendTest() {
    private fun listen(): List<Long> {
        val ids = mutableListOf<Long>()
        EltenixAnalytics.setIdentifiersListener { ids.add(it) }
        return ids
    }

    /**
     * Listener calls are expected on the main looper, so the main looper is drained after the
     * library's queue.
     */
    private fun idleMain() {
        idle()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun listenersSetBeforeAndAfterTheConfigAnswerGetTheEltenixId() {
        val before = listen()
        start()
        idleMain()
        val id = backend.eltenixIds.values.single()
        // The comparison uses a set because the listener registered before start may be called
        // more than once. One registered later gets the id exactly once.
        assertEquals(setOf(id), before.toSet())

        val after = listen()
        idleMain()
        assertEquals(listOf(id), after)
    }

    @Test
    fun anIdOfZeroIsNotAnnounced() {
        start("""{"config": {"eltenixId": 0}}""")
        val ids = listen()
        idleMain()
        assertTrue(ids.isEmpty())
    }
}

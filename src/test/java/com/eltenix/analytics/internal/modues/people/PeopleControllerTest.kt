/*
 * Exercises the people API against BackendStandIn. Property changes are buffered and merged into
 * one up event, and reads go through getParameter with the getValue name, waited on through
 * answer.
 */
package com.eltenix.analytics.internal.modues.people

import com.eltenix.analytics.BackendTest
import com.eltenix.analytics.external.analytics.EltenixAnalytics
import com.eltenix.analytics.internal.domain.events.people.PeopleProperty
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PeopleControllerTest : BackendTest() {
    private val people get() = EltenixAnalytics.people

    private fun value(key: String) = answer<PeopleProperty?> { people.getParameter("getValue", key, it) }

    @Test
    fun eachChangeReachesTheBackendAsOnePeopleEvent() {
        start()
        people.setValue("NAME", PeopleProperty.Text("Ann"))
        people.setParameter("setScore", "score", PeopleProperty.Integer(3))
        people.increment("score", PeopleProperty.Integer(2))
        people.setValue("city", PeopleProperty.Text("Oslo"))
        people.unset(listOf("city"))
        flush()
        val event = sent("up").single()
        // Keys are lowercased, and increment adds 2 to the set 3, giving 5. city was set and then
        // unset, so it shows only under unset.
        assertEquals("""{"name":"Ann","score":5}""", event.getJSONObject("set").toString())
        assertEquals("city", event.getJSONArray("unset").getString(0))
        // Reads ignore key case, so Name finds the value that was set as NAME.
        assertEquals(PeopleProperty.Text("Ann"), value("Name"))

        people.clearUser()
        flush()
        // clearUser sends an up event marked cleared and empties the stored values.
        assertTrue(sent("up").last().getBoolean("cleared"))
        assertNull(value("name"))
    }

    @Test
    fun refusedKeysAndValuesChangeNothing() {
        start()
        // Refused here: a text age, an increment of email, a blank key and a text increment. None
        // of them is stored or sent.
        people.setValue("age", PeopleProperty.Text("old"))
        people.increment("email", PeopleProperty.Integer(1))
        people.setValue(" ", PeopleProperty.Text("x"))
        people.increment("score", PeopleProperty.Text("x"))
        flush()
        assertNull(value("age"))
        assertNull(value("email"))
        assertTrue(sent("up").isEmpty())

        val answered = CountDownLatch(1)
        // A PeopleController of its own, not the one the library holds, still answers null rather
        // than leaving the callback unanswered.
        PeopleController().getParameter("getValue", "name") { if (it == null) answered.countDown() }
        assertTrue(answered.await(5, TimeUnit.SECONDS))
    }
}

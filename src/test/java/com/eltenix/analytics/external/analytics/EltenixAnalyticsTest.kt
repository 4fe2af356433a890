/*
 * Runs the public EltenixAnalytics calls end to end against BackendStandIn and checks the event
 * codes and fields that reach it and the values the getters answer. It also checks how settings in
 * the config answer change what is sent: removeUsersData, exclusions, historyVersion,
 * accrualInterval, eventsLimit and aliveInterval. Each test starts the library, makes calls,
 * drains the queue with idle or flush, and then reads backend.reports through sent.
 */
package com.eltenix.analytics.external.analytics

import android.app.Activity
import com.eltenix.analytics.BackendTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class EltenixAnalyticsTest : BackendTest() {

    @Test
    fun eachEventReachesTheBackendWithItsCodeAndValues() {
        start()
        with(EltenixAnalytics) {
            tutorial(2)
            levelUp(3, mapOf("gold" to 5L))
            currentBalance(mapOf("gold" to 10L))
            realCurrencyPayment("order-1", 1.99, "pack", "USD")
            subscriptionPayment("order-2", 4.99, "premium", "EUR")
            virtualCurrencyPayment("sword", "weapon", 1, mapOf("gold" to 50))
            customEvent("opened", DTDCustomEventParameters().add("screen", "shop"))
            startProgressionEvent("dungeon", DTDStartProgressionEventParameters(difficulty = 2))
            finishProgressionEvent("dungeon", DTDFinishProgressionEventParameters(duration = 30))
            socialNetworkConnect(DTDSocialNetwork.Facebook)
            socialNetworkPost(DTDSocialNetwork.Twitter, "win")
            adImpression("network", 0.5, "banner", "unit-1")
            subscriptionHistory(listOf("""{"productId":"premium"}"""))
            setUserId("old")
            replaceUserId("old", "new")
        }
        flush()

        // single fails unless exactly one event has that code, so each call above must yield
        // exactly one event after the one flush.
        assertEquals(2, sent("tr").single().getInt("step"))
        assertEquals(5, sent("lu").single().getJSONObject("balance").getInt("gold"))
        assertEquals(10, sent("cb").single().getJSONObject("balance").getInt("gold"))
        assertEquals("order-1", sent("rp").single().getString("transactionId"))
        assertEquals("premium", sent("sbs").single().getString("productId"))
        assertEquals(50, sent("vp").single().getJSONObject("resources").getInt("gold"))
        assertEquals("shop", sent("ce").single().getJSONObject("parameters").getString("screen"))
        // Start and finish share the pe code and are told apart by state, in call order.
        assertEquals(listOf("start", "finish"), sent("pe").map { it.getString("state") })
        assertEquals("facebook", sent("sc").single().getString("network"))
        assertEquals("win", sent("sp").single().getString("reason"))
        assertEquals(0.5, sent("adrv").single().getDouble("revenue"), 0.0)
        val subscription = sent("sbsr").single().getJSONArray("subscriptions").getJSONObject(0)
        assertEquals("premium", subscription.getString("productId"))
        // replaceUserId sends ru with the new id, and the getter answers the new id afterwards.
        assertEquals("new", sent("ru").single().getString("userId"))
        assertEquals("new", answer(EltenixAnalytics::getUserId))
        // Level 3 comes from the levelUp call above, not from any setCurrentLevel.
        assertEquals(3, answer(EltenixAnalytics::getCurrentLevel))

        // This is checked after idle alone, without flush, so the referrer is expected to go out
        // on its own.
        EltenixAnalytics.referrer(mapOf(DTDReferralProperty.Source to "ads"))
        idle()
        assertTrue(sent("rf").single().getString("value").contains("ads"))
    }

    @Test
    fun gettersAnswerWhatWasSetAndEachUserKeepsItsOwn() {
        start()
        val deviceId = answer(EltenixAnalytics::getDeviceId)
        assertEquals(sha256(deviceId), answer(EltenixAnalytics::getObfuscatedAccountId))
        EltenixAnalytics.setUserId("alice")
        EltenixAnalytics.setCurrentLevel(7)
        assertEquals("alice", answer(EltenixAnalytics::getUserId))
        assertEquals(sha256("alice"), answer(EltenixAnalytics::getObfuscatedAccountId))
        assertEquals("1.0.0", answer(EltenixAnalytics::getSDKVersion))

        EltenixAnalytics.setUserId("bob")
        // Levels are kept per user: the new user bob starts at 1, and switching back to alice
        // gives her 7 again.
        assertEquals(1, answer(EltenixAnalytics::getCurrentLevel))
        EltenixAnalytics.setUserId("alice")
        assertEquals(7, answer(EltenixAnalytics::getCurrentLevel))
        assertEquals(deviceId, answer(EltenixAnalytics::getDeviceId))
        EltenixAnalytics.tutorial(1)
        flush()
        // The whole test yields one report, from alice's tutorial event, under the unchanged
        // device id. The set and switch calls alone send nothing.
        assertEquals(
            listOf(deviceId to "alice"),
            backend.reports.map { it.getString("deviceId") to it.getString("userId") }
        )
    }

    @Test
    fun theConfigRemovesTheInactiveUsers() {
        start()
        EltenixAnalytics.setUserId("alice")
        EltenixAnalytics.setCurrentLevel(5)
        EltenixAnalytics.setUserId("bob")
        EltenixAnalytics.setCurrentLevel(6)
        // Restarting with removeUsersData keeps the current user bob at level 6. It drops alice,
        // who then starts over at level 1.
        start("""{"config": {"removeUsersData": true}}""")
        assertEquals(6, answer(EltenixAnalytics::getCurrentLevel))
        EltenixAnalytics.setUserId("alice")
        assertEquals(1, answer(EltenixAnalytics::getCurrentLevel))
    }

    @Test
    fun refusedInputsSendAndChangeNothing() {
        start()
        with(EltenixAnalytics) {
            setCurrentLevel(4)
            // Refused calls: level 0, a blank event name, a negative price, an empty currency,
            // unparsable history, an empty balance and an empty user id.
            setCurrentLevel(0)
            levelUp(0)
            customEvent(" ")
            realCurrencyPayment("order", -1.0, "pack", "USD")
            currencyAccrual("", 5, "quest", DTDAccrualType.Earned)
            subscriptionHistory(listOf("not json"))
            currentBalance(emptyMap())
            setUserId("")
        }
        flush()
        // The refused calls leave level 4 and the initial empty user id. With nothing accepted,
        // flush sends no report, and setCurrentLevel alone sends none either.
        assertEquals(4, answer(EltenixAnalytics::getCurrentLevel))
        assertEquals("", answer(EltenixAnalytics::getUserId))
        assertTrue(backend.reports.isEmpty())
    }

    @Test
    fun theConfigsExclusionsStopTheirCodes() {
        // An exclusion list names the event names to drop for a code. An empty list drops the
        // whole code, as the tutorial check below shows.
        start("""{"config": {"exclusions": {"ce": ["secret"], "tr": []}}}""")
        EltenixAnalytics.customEvent("secret")
        EltenixAnalytics.customEvent("open")
        EltenixAnalytics.tutorial(1)
        flush()
        assertEquals(listOf("open"), sent("ce").map { it.getString("name") })
        assertTrue(sent("tr").isEmpty())
    }

    @Test
    fun trackingOffDropsTheBufferedEvents() {
        start()
        EltenixAnalytics.tutorial(1)
        // Turning tracking off drops the already buffered step 1, and step 2, given while off, is
        // never sent. After tracking is turned back on, only step 3 arrives.
        EltenixAnalytics.setTrackingAvailability(false)
        idle()
        EltenixAnalytics.tutorial(2)
        flush()
        assertFalse(answer(EltenixAnalytics::getTrackingAvailability))

        EltenixAnalytics.setTrackingAvailability(true)
        idle()
        EltenixAnalytics.tutorial(3)
        flush()
        assertEquals(listOf(3), sent("tr").map { it.getInt("step") })
    }

    @Test
    fun aNewHistoryVersionAsksForTheRestoreAgain() {
        // A first start with a historyVersion asks for a restore, and sending the history clears
        // the request. A restart with the same version keeps it cleared, while a higher version
        // raises it again.
        start("""{"config": {"historyVersion": 1}}""")
        assertTrue(answer(EltenixAnalytics::isRestoreTransactionHistoryRequired))
        EltenixAnalytics.subscriptionHistory(emptyList())
        assertFalse(answer(EltenixAnalytics::isRestoreTransactionHistoryRequired))

        start("""{"config": {"historyVersion": 1}}""")
        assertFalse(answer(EltenixAnalytics::isRestoreTransactionHistoryRequired))
        start("""{"config": {"historyVersion": 2}}""")
        assertTrue(answer(EltenixAnalytics::isRestoreTransactionHistoryRequired))
    }

    @Test
    fun accrualsArriveAsOneEventForEachUserOnTheTickAndTheLimitFlushesByItself() {
        // accrualInterval counts in seconds here, judged by the 1.5-second sleep below.
        // eventsLimit 3 makes the buffer send itself once it holds three events.
        start("""{"config": {"accrualInterval": 1, "eventsLimit": 3}}""")
        EltenixAnalytics.setUserId("ann")
        // Accruals add up per user, currency, source and type. Ann's gold from quest is 5 + 7 =
        // 12, kept apart from her bought gem.
        EltenixAnalytics.currencyAccrual("gold", 5, "quest", DTDAccrualType.Earned)
        EltenixAnalytics.currencyAccrual("gold", 7, "quest", DTDAccrualType.Earned)
        EltenixAnalytics.currencyAccrual("gem", 1, "shop", DTDAccrualType.Bought)
        EltenixAnalytics.setUserId("ben")
        EltenixAnalytics.currencyAccrual("gold", 2, "quest", DTDAccrualType.Earned)
        Thread.sleep(1500)
        idle()
        // The tick leaves one ca event each for ann and ben, and the tutorial makes a third event.
        // That reaches the limit, so the events go out without flush, one report per user.
        EltenixAnalytics.tutorial(1)
        idle()

        // Destructuring takes the first two ca events, which are expected in user order.
        val (ann, ben) = sent("ca").map { it.getJSONObject("accruals") }
        assertEquals(12, ann.getJSONObject("earned").getJSONObject("gold").getInt("quest"))
        assertEquals(1, ann.getJSONObject("bought").getJSONObject("gem").getInt("shop"))
        assertEquals(2, ben.getJSONObject("earned").getJSONObject("gold").getInt("quest"))
        assertEquals(listOf("ann", "ben"), backend.reports.map { it.getString("userId") })
        assertEquals(1, sent("tr").size)
    }

    @Test
    fun anActivityStartsAndEndsASession() {
        // With aliveInterval 1, a started activity is expected to send al events carrying a
        // positive session id within 1.5 seconds.
        start("""{"config": {"aliveInterval": 1}}""")
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        Thread.sleep(1500)
        idle()
        val session = sent("al").first().getLong("sessionId")
        assertTrue(session > 0)

        EltenixAnalytics.tutorial(1)
        // Pausing and stopping the activity ends the session. The buffered tutorial is sent
        // without flush, and no further al event arrives in the next interval.
        activity.pause().stop()
        idle()
        assertEquals(1, sent("tr").size)
        val flashes = sent("al").size
        Thread.sleep(1500)
        assertEquals(flashes, sent("al").size)
    }

    private fun sha256(text: String) =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}

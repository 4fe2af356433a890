/*
 * Each flush turns the buffered events and the people cards' pending changes into one Report row
 * per user, empties the events table, then posts every stored report and removes each one only
 * after its post returns. A report whose post throws is logged and kept, so it is posted again
 * with the same uuid on the next flush. sendFlashEvent posts a single event at once without
 * storing it.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.events.Event
import com.eltenix.analytics.internal.domain.events.reports.Report
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.storage.IDatabase
import com.eltenix.analytics.internal.storage.ModelRepository
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import java.util.UUID

/** Packs the stored events and the people cards' changes into reports, kept until the backend accepts them. */
internal class EventSender(db: IDatabase, private val module: AnalyticsCore) {
    private val reports = ModelRepository<Report>("reports", db, Report.columns)

    /** With tracking off the stored events are dropped unsent. */
    fun sendBufferedEvents() {
        val events = module.eventStorage.events
        if (module.settings.trackingAvailable) {
            // takeChanges clears the cards' marks, so from here on these changes exist only in the
            // reports inserted below; with no people service the map is empty.
            val people = module.people?.takeChanges().orEmpty()
            // Events of users 1, 1 and 2 with a card change for 3 give three reports: two events
            // for 1, one for 2 and only the people event for 3; a user in both gets its events,
            // then the people event last.
            val stored = events.all().groupBy({ it.userId }, { JSONObject(it.json) })
            (stored.keys + people.keys).forEach { userId ->
                reports.insert(report(userId, stored[userId].orEmpty() + listOfNotNull(people[userId]?.json())))
            }
        }
        events.deleteAll()
        if (!module.settings.trackingAvailable) return
        // This includes reports kept from earlier failed flushes; each is posted and removed on
        // its own, so one failure does not stop the rest.
        reports.all().forEach { report ->
            try {
                post(report)
                reports.remove(listOf(report))
            } catch (e: Exception) {
                Logger.error("The report ${report.uuid} was not sent", e)
            }
        }
    }

    fun sendFlashEvent(event: Event) {
        try {
            post(report(module.userStorage.current.idKey, listOf(event.json())))
        } catch (e: Exception) {
            Logger.error("The ${event.code} event was not sent", e)
        }
    }

    private fun report(userId: Long, events: List<JSONObject>): Report {
        val context = module.context
        val pack = JSONObject()
            .put("language", Locale.getDefault().language)
            .put("appVersion", context.appVersion)
            .put("appBuildVersion", context.appBuildVersion)
            .put("sdkVersion", AnalyticsCore.SDK_VERSION)
            .put("sdkCodeVersion", AnalyticsCore.SDK_CODE_VERSION)
            .put("engine", "native")
            .put("installationSource", context.installationSource ?: "")
            .put("bundle", context.app.packageName)
            .put("events", JSONArray(events))
        val packagesJson = JSONObject().put("packages", JSONArray().put(pack)).toString()
        return Report(0, userId, packagesJson, emptyList(), UUID.randomUUID().toString())
    }

    private fun post(report: Report) {
        val user = module.userStorage.users.all().find { it.idKey == report.userId }
        module.backend.post(
            "report", JSONObject()
                .put("uuid", report.uuid)
                .put("appKey", module.appKey)
                .put("deviceId", module.deviceId)
                .put("userId", user?.userId ?: "")
                .put("packages", JSONObject(report.packagesJson ?: "{}").optJSONArray("packages") ?: JSONArray())
        )
    }
}

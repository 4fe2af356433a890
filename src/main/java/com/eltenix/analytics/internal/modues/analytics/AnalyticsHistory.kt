/*
 * Keeps one SubscriptionState row per project, found by the project's idKey and created unsent on
 * first use, recording whether the restore event was already sent; each change of the flag is
 * written back at once.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.backend.ConfigEntry
import com.eltenix.analytics.internal.domain.events.correncyPayment.SubscriptionState
import com.eltenix.analytics.internal.storage.IDatabase
import com.eltenix.analytics.internal.storage.ModelRepository

/** Whether the subscription history was sent since the config's history version last changed. */
internal class AnalyticsHistory(db: IDatabase, private val settings: AnalyticsSettings) {
    private val subscriptions = ModelRepository<SubscriptionState>("subscriptions", db, SubscriptionState.columns)
    val state = subscriptions.all().find { it.projectId == settings.project.idKey }
        ?: SubscriptionState(0, settings.project.idKey, false).also { subscriptions.insert(it) }

    /**
     * Compare before AnalyticsSettings.applyConfig runs, since it copies the entry's
     * historyVersion into the project, and this then returns false for the same entry.
     */
    fun isHistoryNeedReset(entry: ConfigEntry) = entry.historyVersion != settings.project.historyVersion

    fun resetHistoryMark() = setRestoreEventSent(false)

    fun setRestoreEventSent(sent: Boolean) {
        state.alreadySendRestoreEvent = sent
        subscriptions.save(state)
    }
}

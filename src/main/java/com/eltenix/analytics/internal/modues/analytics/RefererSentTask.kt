package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.events.RefererEvent

/**
 * Stores the referrer event, flushes the buffered events and marks the referrer as sent.
 */
internal class RefererSentTask(
    private val module: AnalyticsCore
) : (String) -> Unit {
    override fun invoke(encryptedSource: String) {
        module.apply {
            // The event is stored before the flush so that the flush can include it.
            eventStorage.addEvent(
                RefererEvent(encryptedValue = encryptedSource)
            )
            eventSender.sendBufferedEvents()
            // The sent flag is set after the flush call, whatever that call's result.
            userStorage.setRefererSent(true)
        }
    }

}

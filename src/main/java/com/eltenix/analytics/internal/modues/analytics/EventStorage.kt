/*
 * Buffers each event as a row tagged with a user's idKey, its code and its JSON text until
 * EventSender flushes the table, and enqueues an early flush once the row count reaches the limit.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.EventObject
import com.eltenix.analytics.internal.domain.events.Event
import com.eltenix.analytics.internal.queue.QueueManager
import com.eltenix.analytics.internal.storage.IDatabase
import com.eltenix.analytics.internal.storage.ModelRepository

/** The events waiting to be sent. */
internal class EventStorage(db: IDatabase, private val module: AnalyticsCore) {
    val events = ModelRepository<EventObject>("events", db, EventObject.columns)

    /** Told each stored event. */
    var onEventStored: ((EventObject) -> Unit)? = null

    /**
     * Stores the event for the user (by default the current one), none while tracking is off; at
     * the events limit a flush is enqueued.
     */
    fun addEvent(event: Event, userId: Long = module.userStorage.current.idKey) {
        if (!module.settings.trackingAvailable) return
        val stored = EventObject(0, userId, event.code, event.json().toString())
        events.insert(stored)
        onEventStored?.invoke(stored)
        // With a limit of 100 the 100th insert enqueues a task, and so does each later insert
        // until a flush empties the table.
        if (events.all().size >= module.settings.eventsLimit) {
            QueueManager.runIncoming(EnoughEventsDispatchTask(module))
        }
    }
}

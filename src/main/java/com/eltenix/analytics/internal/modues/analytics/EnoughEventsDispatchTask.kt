/*
 * Invoked when enough events are buffered: logs that fact, then flushes the buffer through the
 * core's event sender.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.logger.Logger

internal class EnoughEventsDispatchTask(
    private val module: AnalyticsCore
) : () -> Unit {
    override fun invoke() {
        Logger.debug("There are enough events for dispatching")
        module.eventSender.sendBufferedEvents()
    }
}

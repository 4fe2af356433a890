/*
 * Posts a DisableTrackingAction onto QueueManager.runIncoming so the disable and the flush run
 * from that queue.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.queue.QueueManager

internal class ScheduleDisableTracking(
    private val module: AnalyticsCore
) : () -> Unit {

    override fun invoke() {
        QueueManager.runIncoming(DisableTrackingAction(module))
    }
}

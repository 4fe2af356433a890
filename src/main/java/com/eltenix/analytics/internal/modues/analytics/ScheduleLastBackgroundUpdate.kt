/*
 * Posts an UpdateLastBackgroundTimeAction onto QueueManager.runIncoming instead of updating the
 * time in the caller.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.queue.QueueManager

internal class ScheduleLastBackgroundUpdate(
    private val module: AnalyticsCore
) : () -> Unit {

    override fun invoke() {
        QueueManager.runIncoming(UpdateLastBackgroundTimeAction(module))
    }
}

/*
 * Posts ResetTimersIfActive onto QueueManager.runIncoming, so the tracking and session checks
 * happen when that task runs.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.queue.QueueManager

internal class ScheduleTimerReset(
    private val module: AnalyticsCore
) : () -> Unit {

    override fun invoke() {
        QueueManager.runIncoming(ResetTimersIfActive(module))
    }
}

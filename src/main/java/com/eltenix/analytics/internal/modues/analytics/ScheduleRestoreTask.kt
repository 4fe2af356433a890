/*
 * Posts a SessionFlashEventTask for the module onto QueueManager.runIncoming instead of running it
 * in the caller.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.queue.QueueManager

internal class ScheduleRestoreTask(
    private val module: AnalyticsCore
) : () -> Unit {

    override fun invoke() {
        QueueManager.runIncoming(SessionFlashEventTask(module))
    }
}

/*
 * Receives a config entry and queues an ApplyConfigAction for it, so the entry is applied inside
 * QueueManager.runIncoming rather than in the caller's context.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.backend.ConfigEntry
import com.eltenix.analytics.internal.queue.QueueManager

internal class ConfigUpdateHandler(
    private val module: AnalyticsCore
) : (ConfigEntry) -> Unit {

    override fun invoke(config: ConfigEntry) {
        QueueManager.runIncoming(ApplyConfigAction(module, config))
    }
}

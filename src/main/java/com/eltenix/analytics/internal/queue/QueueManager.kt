/*
 * runIncoming returns at once and the task runs later on the shared daemon thread; any Exception
 * it throws is logged, so the tasks queued after it still run.
 */
package com.eltenix.analytics.internal.queue

import com.eltenix.analytics.internal.logger.Logger
import java.util.concurrent.Executors

/**
 * Runs the incoming tasks one at a time, in order, on one background thread.
 */
internal object QueueManager {
    private val incoming = Executors.newSingleThreadExecutor {
        Thread(it, "eltenix-incoming").apply { isDaemon = true }
    }

    fun runIncoming(task: () -> Unit) {
        incoming.execute {
            try {
                task()
            } catch (e: Exception) {
                Logger.error("An incoming task has failed", e)
            }
        }
    }
}

/*
 * Times a wait and can tick during it on one daemon thread shared by all tasks.
 */
package com.eltenix.analytics.internal.modues.abtest

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/** A wait of at most holdUpTime seconds (0: no limit); while it runs, tick runs every second. */
internal class AbTestTask(val holdUpTime: Double, private val tick: (() -> Unit)? = null) {
    private var startedAt = 0L
    private var running = false
    private var ticks: ScheduledFuture<*>? = null

    /**
     * With holdUpTime 3.0 the wait is valid for 3000 ms after startTask, and a stopped task is
     * never valid.
     */
    val isTimeoutValid
        get() = running && (holdUpTime == 0.0 || System.currentTimeMillis() - startedAt < holdUpTime * 1000)

    fun startTask() {
        // Stopping first cancels any earlier ticking, so a restart never leaves two schedules
        // running, and the clock begins again.
        stopTask()
        startedAt = System.currentTimeMillis()
        running = true
        // The first tick comes one second after the start; ticks go on past the time limit until
        // stopTask runs.
        tick?.let { ticks = scheduler.scheduleAtFixedRate({ it() }, 1, 1, TimeUnit.SECONDS) }
    }

    fun stopTask() {
        running = false
        ticks?.cancel(false)
    }

    private companion object {
        /**
         * One thread serves every task, so a slow tick delays the others; as a daemon thread it
         * does not keep the process alive.
         */
        val scheduler = Executors.newSingleThreadScheduledExecutor {
            Thread(it, "eltenix-abtest").apply { isDaemon = true }
        }
    }
}

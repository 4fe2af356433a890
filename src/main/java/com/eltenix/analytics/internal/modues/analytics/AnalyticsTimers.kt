/*
 * Runs three repeating jobs on one daemon scheduler thread, each at the interval the settings hold
 * when it is reset. The send job only enqueues SendBufferedEventsAction on QueueManager's incoming
 * queue, while the alive and accrual ticks run on the scheduler thread itself. New intervals from
 * AnalyticsSettings.applyConfig take effect only when a reset is called.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.queue.QueueManager
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/** The request, alive and accrual timers, at the settings' intervals. */
internal class AnalyticsTimers(private val module: AnalyticsCore) {
    private val scheduler = Executors.newSingleThreadScheduledExecutor {
        Thread(it, "eltenix-timers").apply { isDaemon = true }
    }
    private var request: ScheduledFuture<*>? = null
    private var alive: ScheduledFuture<*>? = null
    private var accrual: ScheduledFuture<*>? = null

    fun resetTimers() {
        resetRequestTimer()
        resetAliveTimer()
        accrual = restart(accrual, module.settings.accrualInterval, ScheduleCurrencyAccrual(module))
    }

    fun resetRequestTimer() {
        request = restart(request, module.settings.sendInterval) {
            QueueManager.runIncoming(SendBufferedEventsAction(module))
        }
    }

    fun resetAliveTimer() {
        alive = restart(alive, module.settings.aliveInterval, ScheduleRestoreTask(module))
    }

    fun stop() = listOf(request, alive, accrual).forEach { it?.cancel(false) }

    private fun restart(timer: ScheduledFuture<*>?, seconds: Long, tick: () -> Unit): ScheduledFuture<*> {
        timer?.cancel(false)
        // The first run waits one full period, so with 60 seconds it fires at 60, 120, 180 and so
        // on; the old future is cancelled first so each timer keeps a single schedule.
        return scheduler.scheduleAtFixedRate({ tick() }, seconds, seconds, TimeUnit.SECONDS)
    }
}

/*
 * Posts a CurrencyAccrualTick for the module onto QueueManager.runIncoming instead of accruing
 * directly.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.queue.QueueManager

internal class ScheduleCurrencyAccrual(
    private val module: AnalyticsCore
) : () -> Unit {

    override fun invoke() {
        QueueManager.runIncoming(CurrencyAccrualTick(module))
    }
}

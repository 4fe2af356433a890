/*
 * Timer task that logs a debug line and then asks the core module to accrue currency;
 * ScheduleCurrencyAccrual queues it.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.logger.Logger

internal class CurrencyAccrualTick(
    private val module: AnalyticsCore
) : () -> Unit {

    override fun invoke() {
        Logger.debug("Currency accrual timer tick")
        module.accrueCurrency()
    }
}

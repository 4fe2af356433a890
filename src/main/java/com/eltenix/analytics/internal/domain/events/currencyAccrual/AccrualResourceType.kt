/*
 * Numbers the two accrual kinds with the same ids as the public DTDAccrualType.
 */
package com.eltenix.analytics.internal.domain.events.currencyAccrual

internal enum class AccrualResourceType(val id: Long) {
    EARNED(0), BOUGHT(1)
}

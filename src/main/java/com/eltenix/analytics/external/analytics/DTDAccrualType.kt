/*
 * Numbers the accrual kinds and maps a stored id back to its kind. Any id other than 0 or 1
 * throws.
 */
package com.eltenix.analytics.external.analytics

enum class DTDAccrualType(val id: Long) {
    Earned(0), Bought(1)
}

internal fun Long.getAccrualType() = DTDAccrualType.values().first { it.id == this }

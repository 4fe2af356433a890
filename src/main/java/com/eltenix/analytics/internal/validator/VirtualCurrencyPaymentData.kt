/*
 * Bundles a virtual-currency purchase's id and type with the BalanceEvent of resources bound to
 * it.
 */
package com.eltenix.analytics.internal.validator

import com.eltenix.analytics.internal.domain.events.BalanceEvent

internal data class VirtualCurrencyPaymentData(
    val purchaseId: String,
    val purchaseType: String,
    val boundedResources: BalanceEvent
)

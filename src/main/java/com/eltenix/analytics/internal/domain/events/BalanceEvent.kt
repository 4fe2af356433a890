package com.eltenix.analytics.internal.domain.events

/** Amounts by currency name. */
data class BalanceEvent(val balance: Map<String, Long>)

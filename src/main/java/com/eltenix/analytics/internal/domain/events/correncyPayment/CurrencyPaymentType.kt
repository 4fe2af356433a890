/*
 * Tells real-money payments apart from subscription payments, which share one payment task.
 */
package com.eltenix.analytics.internal.domain.events.correncyPayment

enum class CurrencyPaymentType {
    REAL, SUBSCRIPTION
}

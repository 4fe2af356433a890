/*
 * The result of validateCurrencyPayment: non-blank ids and currency, and a positive price.
 */
package com.eltenix.analytics.internal.validator

data class PaymentData(val productId: String, val price: Double, val currency: String, val transactionId: String)

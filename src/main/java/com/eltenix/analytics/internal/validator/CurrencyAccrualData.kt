/*
 * The result of validateCurrencyAccrual; the checked amount is not carried.
 */
package com.eltenix.analytics.internal.validator

internal data class CurrencyAccrualData(val currencyName: String, val source: String)

/*
 * The result of validateAdImpression: non-blank texts and a positive revenue.
 */
package com.eltenix.analytics.internal.validator

data class ValidateAdImpressionData(
    val network: String,
    val revenue: Double,
    val adType: String,
    val adPlacement: String
)

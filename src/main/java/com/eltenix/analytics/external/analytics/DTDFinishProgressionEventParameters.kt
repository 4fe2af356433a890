/*
 * Describes how a progression ended. clone is a shallow copy, so the spent and earned maps stay
 * shared with the original.
 */
package com.eltenix.analytics.external.analytics

/** duration in seconds; spent and earned are amounts by currency name. */
data class DTDFinishProgressionEventParameters(
    var successfulCompletion: Boolean = true,
    var duration: Long = 0,
    var spent: Map<String, Long>? = null,
    var earned: Map<String, Long>? = null
) {
    fun clone() = copy()
}

/*
 * Describes how a progression started. Both fields are optional, and clone copies them.
 */
package com.eltenix.analytics.external.analytics

data class DTDStartProgressionEventParameters(var difficulty: Int? = null, var source: String? = null) {
    fun clone() = copy()
}

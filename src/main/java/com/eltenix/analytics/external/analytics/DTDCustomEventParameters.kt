/*
 * Collects custom event fields by key. Adding an existing key overwrites it, and calls can be
 * chained.
 */
package com.eltenix.analytics.external.analytics

class DTDCustomEventParameters {
    val params = HashMap<String, Any>()

    /** Takes a text, a number or a boolean. */
    fun add(key: String, value: Any) = apply { params[key] = value }
}

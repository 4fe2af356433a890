/*
 * Builds an event's JSON from its fields, dropping nulls and adding the code and the current time
 * in milliseconds. A field named code or timestamp is overwritten.
 */
package com.eltenix.analytics.internal.domain.events

import org.json.JSONObject

/** An analytics event: its code and its fields; null fields are left out. */
internal open class Event(val code: String, private val params: Map<String, Any?>) {
    fun json(): JSONObject = JSONObject(params.filterValues { it != null })
        .put("code", code)
        .put("timestamp", System.currentTimeMillis())
}

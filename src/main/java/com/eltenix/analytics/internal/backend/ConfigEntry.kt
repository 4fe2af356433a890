/*
 * Reads the backend's config answer into typed values, using a default for each missing field:
 * 60-second intervals, a 600-second session timeout and an events limit of 100.
 */
package com.eltenix.analytics.internal.backend

import org.json.JSONObject

/** The backend's config answer; intervals and the session timeout are in seconds. */
internal class ConfigEntry(
    val sendInterval: Long,
    val aliveInterval: Long,
    val accrualInterval: Long,
    val sessionTimeout: Long,
    val eventsLimit: Int,
    val historyVersion: Long,
    val removeUsersData: Boolean,
    /** An empty list excludes the whole code. */
    val exclusions: Map<String, List<String>>,
    val eltenixId: Long,
    val country: String?
) {
    companion object {
        fun parse(json: JSONObject): ConfigEntry {
            // A missing exclusions object yields an empty map. A code whose value is not an array
            // throws.
            val exclusions = json.optJSONObject("exclusions") ?: JSONObject()
            return ConfigEntry(
                json.optLong("sendInterval", 60),
                json.optLong("aliveInterval", 60),
                json.optLong("accrualInterval", 60),
                json.optLong("sessionTimeout", 600),
                json.optInt("eventsLimit", 100),
                json.optLong("historyVersion"),
                json.optBoolean("removeUsersData"),
                exclusions.keys().asSequence().associateWith { code ->
                    val values = exclusions.getJSONArray(code)
                    (0 until values.length()).map { values.getString(it) }
                },
                json.optLong("eltenixId"),
                json.optString("country").ifEmpty { null }
            )
        }
    }
}

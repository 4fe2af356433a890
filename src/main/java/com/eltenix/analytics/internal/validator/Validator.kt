/*
 * Holds the process-wide exclusions and range checks that log a refusal.
 */
package com.eltenix.analytics.internal.validator

import com.eltenix.analytics.internal.logger.Logger

internal object Validator {
    /** The config's exclusions: an empty list excludes the whole code, else only the values listed. */
    var exclusions: Map<String, List<String>> = emptyMap()

    /**
     * Values are compared by toString, so with x mapped to listOf("5") the Int 5 is excluded; a
     * null value matches only an empty list, and a code absent from the map is never excluded.
     */
    fun isExcluded(code: String, value: Any?): Boolean {
        val values = exclusions[code] ?: return false
        return values.isEmpty() || value?.toString() in values
    }

    fun inInterval(method: String, argName: String, value: Int, min: Int, max: Int): Boolean {
        if (value in min..max) return true
        Logger.error("In the $method method: $argName must be from $min to $max, not $value")
        return false
    }
}

/*
 * Holds one map that AbTestMarkers and AbTestCore replace whole and that applyConfig copies into
 * config.
 */
package com.eltenix.analytics.internal.modues.abtest

/** The involved group's parameters, waiting to be applied. */
internal class AbTestRemoteParameters {
    var parameters: Map<String, Any> = emptyMap()

    fun clearRemoteConfigParameters() {
        parameters = emptyMap()
    }
}

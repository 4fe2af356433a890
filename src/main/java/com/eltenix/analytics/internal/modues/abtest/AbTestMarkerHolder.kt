/*
 * In-memory slots that AbTestMarkers and AbTestExperiments set; stopActiveExperiment clears both,
 * and nothing here is stored.
 */
package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.internal.domain.EventObject
import com.eltenix.analytics.internal.domain.events.abTests.ExperimentInvolvement

/** The group the user is in, and the event that last met a condition. */
internal class AbTestMarkerHolder {
    var experimentMarker: ExperimentInvolvement? = null
    var eventProvider: EventObject? = null
}

package com.eltenix.analytics.internal.domain.events.abTests

/** An audience condition: type "country", "appVersion" or "event", and the value to meet. */
internal data class ABTestCondition(val type: String, val value: String)

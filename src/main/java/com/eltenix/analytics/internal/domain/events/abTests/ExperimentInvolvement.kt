package com.eltenix.analytics.internal.domain.events.abTests

/** The group a user is in for experiment id. */
internal data class ExperimentInvolvement(val id: Long, val group: String)

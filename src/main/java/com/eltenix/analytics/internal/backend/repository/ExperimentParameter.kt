package com.eltenix.analytics.internal.backend.repository

/** A remote config value of an experiment's group. */
internal data class ExperimentParameter(val group: String, val key: String, val value: Any)

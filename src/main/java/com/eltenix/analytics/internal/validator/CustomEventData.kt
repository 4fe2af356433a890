/*
 * The result of validateCustomEvent: a non-blank event name with its params unchecked.
 */
package com.eltenix.analytics.internal.validator

internal data class CustomEventData(val name: String, val params: Map<String, Any>)

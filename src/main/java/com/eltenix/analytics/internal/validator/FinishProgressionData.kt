/*
 * The result of validateFinishProgressionEvent: a non-blank name, with its parameters passed
 * through unchecked.
 */
package com.eltenix.analytics.internal.validator

import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters

internal data class FinishProgressionData(val eventName: String, val parameters: DTDFinishProgressionEventParameters)

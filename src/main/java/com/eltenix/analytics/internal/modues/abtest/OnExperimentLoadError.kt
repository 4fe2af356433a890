/*
 * When no experiment marker is loaded, logs the exception, reports Failure with it to the listener
 * and finishes experiments; otherwise the error is ignored.
 */
package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.external.abtest.DTDRemoteConfigChangeResult
import com.eltenix.analytics.internal.logger.Logger

internal class OnExperimentLoadError(private val module: AbTestCore) : (Exception) -> Unit {
    override fun invoke(e: Exception) {
        if (module.markers.tryLoadExperimentMarker() == null) {
            Logger.error("", e)
            module.listener?.onChanged(DTDRemoteConfigChangeResult.Failure, e)
            module.finishExperiments()
        }
    }
}

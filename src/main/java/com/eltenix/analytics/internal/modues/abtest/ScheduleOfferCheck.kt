/*
 * Runs on the incoming queue and does nothing unless there are suitable experiments. If the
 * activation task is still within its timeout, backend offers are requested. If the timeout has
 * passed and an offer was requested, the listener gets a Failure that names the hold-up time, the
 * experiments are marked as processed and experiments are finished.
 */
package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.external.abtest.DTDRemoteConfigChangeResult
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.queue.QueueManager

internal class ScheduleOfferCheck(private val module: AbTestCore) : () -> Unit {
    override fun invoke() {
        QueueManager.runIncoming {
            val experiments = module.experiments.suitableExperiments
            if (experiments.isNotEmpty()) {
                if (module.tasks.activationTask.isTimeoutValid) {
                    module.backend.receiveAbBackendOffers()
                } else if (module.offerRequested) {
                    val exception =
                        Exception("[A/B-Test Module] Offer from eltenix not received within the allotted ${module.tasks.activationTask.holdUpTime} seconds")
                    module.listener?.onChanged(DTDRemoteConfigChangeResult.Failure, exception)
                    module.experiments.markAsProcessed(experiments)
                    Logger.info("[A/B-Test Module] Suitable experiments [$experiments] marked as refused")
                    module.finishExperiments()
                }
            }
        }
    }
}

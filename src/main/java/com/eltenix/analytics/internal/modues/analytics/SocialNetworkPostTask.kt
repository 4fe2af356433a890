/*
 * Deferred task that validates a social network post from an optional network and payload, then
 * sends it once an implementation exists.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDSocialNetwork
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class SocialNetworkPostTask(
    private val manager: AnalyticsFacade,
    private val network: DTDSocialNetwork?,
    private val payload: String,
) : () -> Unit {
    override fun invoke() {
        val module = manager.impl

        if (module == null) {
            manager.reportNotInitialized("socialNetworkPost")
            return
        }

        val validData = ValidatorRules.validateSocialNetworkPost(network, payload)
            ?: return

        // The exclusion check receives the whole validated data object rather than a name string.
        if (!Validator.isExcluded("sp", validData)) {
            module.sendSocialNetworkPost(validData)
        }
    }
}

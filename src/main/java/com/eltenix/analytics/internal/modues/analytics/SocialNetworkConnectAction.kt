/*
 * Queued social network connect report: the network is validated, then the validated value serves
 * both as the exclusion subject under "sc" and as the payload sent to the core.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDSocialNetwork
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class SocialNetworkConnectAction(
    private val facade: AnalyticsFacade,
    private val network: DTDSocialNetwork
) : () -> Unit {

    override fun invoke() {
        val core = facade.impl ?: run {
            facade.reportNotInitialized("socialNetworkConnect")
            return
        }

        val validated = ValidatorRules.validateSocialNetworkConnect(network)

        // Both conditions must hold; a null validation result short-circuits before the exclusion
        // lookup.
        if (validated != null && !Validator.isExcluded("sc", validated)) {
            core.sendSocialNetworkConnect(validated)
        }
    }
}

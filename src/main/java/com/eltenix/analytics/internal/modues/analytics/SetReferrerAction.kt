/*
 * Queued referrer report: the map of referral properties is validated into a parsed form and sent
 * only if valid and the "rf" key is not excluded.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDReferralProperty
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class SetReferrerAction(
    private val facade: AnalyticsFacade,
    private val referrers: Map<DTDReferralProperty, String>
) : () -> Unit {

    override fun invoke() {
        val core = facade.impl ?: run {
            facade.reportNotInitialized("referrer")
            return
        }

        val parsed = ValidatorRules.validateReferrer(referrers)

        // Unlike the user id actions, a failed validation here drops the call silently, with no
        // cancellation notice.
        if (parsed != null && !Validator.isExcluded("rf", null)) {
            core.sendReferralProperties(parsed)
        }
    }
}

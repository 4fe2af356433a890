/*
 * Declares the operations that the analytics tasks call on the facade's implementation: event
 * senders, user and level setters, and queries. Query results come back through callbacks rather
 * than return values, so a caller must not expect the value to be ready when the call returns.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDAccrualType
import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters
import com.eltenix.analytics.external.analytics.DTDReferralProperty
import com.eltenix.analytics.external.analytics.DTDStartProgressionEventParameters
import com.eltenix.analytics.internal.domain.events.BalanceEvent
import com.eltenix.analytics.internal.domain.events.correncyPayment.CurrencyPaymentType
import com.eltenix.analytics.internal.validator.PaymentData
import com.eltenix.analytics.internal.validator.SocialNetworkPostData
import com.eltenix.analytics.internal.validator.ValidateAdImpressionData
import org.json.JSONObject

/**
 * Sink component (interface) for analytics events and user state queries.
 */
interface AnalyticsSink {

    fun getLevel(): Int

    fun sendTutorial(step: Int)

    fun sendLevelEvent(level: Int, event: BalanceEvent?)

    fun sendBalanceEvent(currentBalanceEvent: BalanceEvent)

    /**
     * CurrencyPaymentTask passes only non-null, validated payment data here, together with the
     * REAL or SUBSCRIPTION type that chose its exclusion check.
     */
    fun sendCurrencyPayment(data: PaymentData?, paymentType: CurrencyPaymentType)

    fun sendSocialNetworkPost(data: SocialNetworkPostData?)

    /**
     * The parameter is nullable, yet AdImpressionTask calls this only after validation returned a
     * non-null value.
     */
    fun sendAdImpression(data: ValidateAdImpressionData?)

    /**
     * GetDeviceIdTask calls this only when an implementation exists; otherwise it answers the
     * callback with an empty string itself.
     */
    fun getDeviceId(callback: (String) -> Unit)

    fun setAccountId(value: String)

    fun setLevel(value: Int)

    fun getCurrentLevel(callback: (Int) -> Unit)

    fun getReferrerId(callback: (String) -> Unit)

    fun getObfuscatedAccountId(callback: (String) -> Unit)

    fun getRefererSent(callback: (Boolean) -> Unit)

    fun getUserId(callback: (String) -> Unit)

    fun isTrackingEnabled(callback: (Boolean) -> Unit)

    fun sendBufferedEvents()

    fun startActivity()

    fun stopActivity()

    fun sendSocialNetworkConnect(network: String)

    fun sendFinishProgressionEvent(eventName: String, parameters: DTDFinishProgressionEventParameters)

    fun sendStartProgressionEvent(eventName: String, parameters: DTDStartProgressionEventParameters)

    fun sendCustomEventWithParams(eventName: String, parameterMap: Map<String, Any>)

    fun replaceUserId(prevUserId: String, userId: String)

    fun sendVirtualCurrencyPayment(
        purchaseId: String,
        purchaseType: String,
        amount: Long,
        resources: BalanceEvent?
    )

    /**
     * The accrued amount is a Long; CurrencyAccrualTask widens its Int amount before calling.
     */
    fun sendCurrencyAccrual(currencyName: String, accruedAmount: Long, source: String, accrualType: DTDAccrualType)

    fun sendSubscriptionHistory(data: List<JSONObject>)

    fun sendReferralProperties(properties: Map<DTDReferralProperty, String>)

    fun setTrackingEnabled(isTrackingEnabled: Boolean)

    fun getSdkVersion(callback: (String) -> Unit)

    fun isRestoreTransactionHistoryRequired(callback: (Boolean) -> Unit)

}

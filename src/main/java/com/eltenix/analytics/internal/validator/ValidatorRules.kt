/*
 * Most rules pass their texts and amount to check, which refuses the first problem it finds; the
 * rest test ranges, emptiness or JSON parsing themselves, and every refusal goes through refuse.
 */
package com.eltenix.analytics.internal.validator

import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters
import com.eltenix.analytics.external.analytics.DTDReferralProperty
import com.eltenix.analytics.external.analytics.DTDSocialNetwork
import com.eltenix.analytics.external.analytics.DTDStartProgressionEventParameters
import com.eltenix.analytics.internal.domain.events.BalanceEvent
import com.eltenix.analytics.internal.logger.Logger
import org.json.JSONException
import org.json.JSONObject

/** Each rule returns the checked value, or null after logging why it was refused. */
internal object ValidatorRules {

    /**
     * It is typed Nothing? so it fits as the null branch of any rule's result; it always returns
     * null.
     */
    private fun refuse(method: String, why: String): Nothing? {
        Logger.error("In the $method method: $why")
        return null
    }

    /** Refuses a null or blank text, or a non-positive amount, by name. */
    private fun check(
        method: String,
        vararg texts: Pair<String, String?>,
        positive: Pair<String, Double>? = null
    ): Boolean {
        // Texts are tested in argument order and only the first blank one is named: with productId
        // and currency both blank, only productId is reported; whitespace-only counts as blank.
        val empty = texts.firstOrNull { it.second.isNullOrBlank() }?.first
        val why = when {
            empty != null -> "$empty is empty"
            // The amount is checked only after all texts pass; 0 is refused and 0.01 is accepted.
            positive != null && positive.second <= 0 -> "${positive.first} must be positive"
            else -> return true
        }
        // refuse returns null, so the elvis turns every refusal into false.
        return refuse(method, why) ?: false
    }

    /**
     * Positive steps and -1 to -3 pass; 0 and -4 or lower are refused.
     */
    fun validateTutorial(step: Int) =
        if (step > 0 || step in -3..-1) step else refuse("tutorial", "step $step is not valid")

    /**
     * The level must lie in 1 to Int.MAX_VALUE - 1, both ends included, but the result is the
     * balance, not the level.
     */
    fun validateLevelUp(level: Int, balance: BalanceEvent) =
        balance.takeIf { Validator.inInterval("levelUp", "The level argument value", level, 1, Int.MAX_VALUE - 1) }

    fun validateCurrentBalance(balance: BalanceEvent) =
        if (balance.balance.isEmpty()) refuse("currentBalance", "the balance is empty") else balance

    fun validateCurrencyPayment(
        method: String,
        productId: String,
        price: Double,
        currency: String,
        transactionId: String
    ) = PaymentData(productId, price, currency, transactionId).takeIf {
        // The PaymentData is built before the check and dropped when the check fails.
        check(
            method,
            "productId" to productId,
            "currency" to currency,
            "transactionId" to transactionId,
            positive = "price" to price
        )
    }

    fun validateVirtualCurrencyPayment(
        purchaseId: String,
        purchaseType: String,
        amount: Long,
        resources: BalanceEvent
    ) = when {
        // Texts and amount are checked before resources, so a blank purchaseId is reported even
        // when the resources are empty too.
        !check(
            "virtualCurrencyPayment",
            "purchaseId" to purchaseId,
            "purchaseType" to purchaseType,
            positive = "amount" to amount.toDouble()
        ) -> null
        resources.balance.isEmpty() -> refuse("virtualCurrencyPayment", "the resources are empty")
        else -> VirtualCurrencyPaymentData(purchaseId, purchaseType, resources)
    }

    /**
     * The amount is checked but not carried in the result.
     */
    fun validateCurrencyAccrual(currencyName: String, amount: Long, source: String) =
        CurrencyAccrualData(currencyName, source).takeIf {
            check(
                "currencyAccrual",
                "currencyName" to currencyName,
                "source" to source,
                positive = "amount" to amount.toDouble()
            )
        }

    /**
     * check has already refused a null name, so eventName!! cannot throw here.
     */
    fun validateCustomEvent(eventName: String?, params: Map<String, Any>) =
        if (check("customEvent", "eventName" to eventName)) CustomEventData(eventName!!, params) else null

    /**
     * Only the name is checked; the parameters come back unchanged.
     */
    fun validateStartProgressionEvent(eventName: String, parameters: DTDStartProgressionEventParameters) =
        parameters.takeIf { check("startProgressionEvent", "eventName" to eventName) }

    fun validateFinishProgressionEvent(eventName: String, parameters: DTDFinishProgressionEventParameters) =
        if (check("finishProgressionEvent", "eventName" to eventName)) {
            FinishProgressionData(eventName, parameters)
        } else {
            null
        }

    fun validateSocialNetworkConnect(network: DTDSocialNetwork) =
        network.value.takeIf { check("socialNetworkConnect", "socialNetwork" to it) }

    /**
     * A null network gives a null text, which check refuses, so network!! runs only when a network
     * is present.
     */
    fun validateSocialNetworkPost(network: DTDSocialNetwork?, reason: String) =
        if (check("socialNetworkPost", "socialNetwork" to network?.value, "reason" to reason)) {
            SocialNetworkPostData(network!!.value, reason)
        } else {
            null
        }

    fun validateAdImpression(network: String, revenue: Double, adType: String, adPlacement: String) =
        ValidateAdImpressionData(network, revenue, adType, adPlacement).takeIf {
            check(
                "adImpression",
                "network" to network,
                "adType" to adType,
                "adPlacement" to adPlacement,
                positive = "revenue" to revenue
            )
        }

    /**
     * One string that is not a JSON object refuses the whole list; an empty list comes back empty.
     */
    fun validateSubscriptionHistory(subscriptions: List<String>) = try {
        subscriptions.map { JSONObject(it) }
    } catch (e: JSONException) {
        refuse("subscriptionHistory", "a subscription is not a JSON object: ${e.message}")
    }

    /**
     * Only emptiness is checked; the values themselves pass as given.
     */
    fun validateReferrer(referrers: Map<DTDReferralProperty, String>) =
        if (referrers.isEmpty()) refuse("referrer", "the properties are empty") else referrers

    /**
     * The logs name the ids fromUserId and toUserId, in that order.
     */
    fun validateReplaceUserId(method: String, prevUserId: String, newUserId: String) =
        if (check(method, "fromUserId" to prevUserId, "toUserId" to newUserId)) {
            UserIdentity(prevUserId, newUserId)
        } else {
            null
        }

    fun validateUserId(method: String, userId: String) = userId.takeIf { check(method, "userId" to it) }

    fun notifyThatMethodExecutionWasCanceled(method: String) = Logger.error("The $method method execution was canceled")
}

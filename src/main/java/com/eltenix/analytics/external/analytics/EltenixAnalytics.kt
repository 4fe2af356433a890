/*
 * Exposes the library's public calls and wires its parts together. initialize builds the backend
 * client, database, analytics core, people service, identifiers storage and A/B test core inside
 * one queued task. It then links the event store and user change hooks to the A/B core, fetches
 * the backend config and applies it. Most other calls wrap their arguments in a task object and
 * hand it to the same queue through run, so a call made after initialize runs after that setup,
 * and calls run in the order they were made. virtualCurrencyPayment and sendBufferedEvents go to
 * the facade directly instead.
 */
package com.eltenix.analytics.external.analytics

import android.app.Application
import android.content.Context
import com.eltenix.analytics.external.abtest.DTDRemoteConfigListener
import com.eltenix.analytics.internal.backend.BackendClient
import com.eltenix.analytics.internal.backend.repository.UserData
import com.eltenix.analytics.internal.domain.events.correncyPayment.CurrencyPaymentType
import com.eltenix.analytics.internal.modues.abtest.AbTestCore
import com.eltenix.analytics.internal.modues.abtest.AbTestModule
import com.eltenix.analytics.internal.modues.abtest.OnEventReceived
import com.eltenix.analytics.internal.modues.abtest.OnUserChanged
import com.eltenix.analytics.internal.modues.abtest.OnUserDataReceived
import com.eltenix.analytics.internal.modues.analytics.AdImpressionTask
import com.eltenix.analytics.internal.modues.analytics.AnalyticsCore
import com.eltenix.analytics.internal.modues.analytics.AnalyticsFacade
import com.eltenix.analytics.internal.modues.analytics.ConfigUpdateHandler
import com.eltenix.analytics.internal.modues.analytics.CurrencyAccrualTask
import com.eltenix.analytics.internal.modues.analytics.CurrencyPaymentTask
import com.eltenix.analytics.internal.modues.analytics.CurrentBalanceTask
import com.eltenix.analytics.internal.modues.analytics.CustomEventTask
import com.eltenix.analytics.internal.modues.analytics.FinishProgressionEventTask
import com.eltenix.analytics.internal.modues.analytics.GetCurrentLevelTask
import com.eltenix.analytics.internal.modues.analytics.GetDeviceIdTask
import com.eltenix.analytics.internal.modues.analytics.GetObfuscatedAccountIdTask
import com.eltenix.analytics.internal.modues.analytics.GetSdkVersion
import com.eltenix.analytics.internal.modues.analytics.GetTrackingAvailability
import com.eltenix.analytics.internal.modues.analytics.GetUserId
import com.eltenix.analytics.internal.modues.analytics.IsRestoreTransactionHistoryRequired
import com.eltenix.analytics.internal.modues.analytics.LevelUpAction
import com.eltenix.analytics.internal.modues.analytics.ReplaceUserIdAction
import com.eltenix.analytics.internal.modues.analytics.SetCurrentLevelAction
import com.eltenix.analytics.internal.modues.analytics.SetReferrerAction
import com.eltenix.analytics.internal.modues.analytics.SetTrackingAvailabilityAction
import com.eltenix.analytics.internal.modues.analytics.SetUserIdAction
import com.eltenix.analytics.internal.modues.analytics.SocialNetworkConnectAction
import com.eltenix.analytics.internal.modues.analytics.SocialNetworkPostTask
import com.eltenix.analytics.internal.modues.analytics.StartActivityAction
import com.eltenix.analytics.internal.modues.analytics.StartProgressionEventTask
import com.eltenix.analytics.internal.modues.analytics.StopActivityAction
import com.eltenix.analytics.internal.modues.analytics.SubscriptionHistoryTask
import com.eltenix.analytics.internal.modues.analytics.TutorialTask
import com.eltenix.analytics.internal.modues.observers.IdentifiersNotifier
import com.eltenix.analytics.internal.modues.observers.IdentifiersStorage
import com.eltenix.analytics.internal.modues.observers.SetListenerAction
import com.eltenix.analytics.internal.modues.people.PeopleCardService
import com.eltenix.analytics.internal.modues.people.PeopleController
import com.eltenix.analytics.internal.queue.QueueManager
import com.eltenix.analytics.internal.storage.Database

/**
 * The library's entry. Every call is queued and run in order on the library's thread; answers come
 * through callbacks.
 */
object EltenixAnalytics {
    /** The analytics backend's base URL; set it before initialize. */
    var serverUrl = ""

    /**
     * Every task below is given this one facade. initialize sets its impl, so the tasks reach
     * whichever core is current through it.
     */
    internal val facade = AnalyticsFacade()

    /**
     * Shared by initialize, which gives it a storage, and by setIdentifiersListener, which hands
     * it a listener.
     */
    private val identifiers = IdentifiersNotifier()

    /** The current user's card. */
    val people = PeopleController()

    /** The A/B tests' remote config. */
    val abTest = AbTestModule()

    /** The listener is told of the A/B tests' remote config and its changes. */
    fun initialize(context: Context, appKey: String, remoteConfigListener: DTDRemoteConfigListener? = null) {
        // The application context is cast to Application so that lifecycle callbacks can be
        // registered. The cast throws if the context is not an Application.
        val app = context.applicationContext as Application
        // Built on the caller's thread from the current serverUrl, so that value must be set
        // before this call; later changes to it are not seen by this client.
        val backend = BackendClient(serverUrl)
        // Registered at once on the caller's thread, not inside the queued task, so it does not
        // wait for the setup below.
        app.registerActivityLifecycleCallbacks(facade.activityCallbacks)
        // Setup runs as one queued task, so the database and network work stays off the caller's
        // thread, and tasks queued after it find the new core in place.
        QueueManager.runIncoming {
            (facade.impl as? AnalyticsCore)?.timers?.stop()
            val db = Database(app)
            val core = AnalyticsCore(app, db, backend, appKey)
            // From here on, facade calls go to this core.
            facade.impl = core
            // The people service shares the database and the core's user storage, and is also
            // handed to the public people controller.
            core.people = PeopleCardService(db, core.userStorage).also { people.service = it }
            // The storage and the notifier point at each other; the notifier gets its storage
            // here.
            val identifiersStorage = IdentifiersStorage(db, identifiers).also { identifiers.storage = it }
            // The A/B core is given the analytics core and the listener, which may be null.
            val abTestCore = AbTestCore(db, core, remoteConfigListener)
            // The A/B module gets the same lifecycle callbacks object that the application
            // registered.
            abTest.attach(abTestCore, facade.activityCallbacks)
            // From here on, stored events and user changes are routed into the A/B core.
            core.eventStorage.onEventStored = OnEventReceived(abTestCore)
            core.onUserChanged = OnUserChanged(abTestCore)
            // The A/B config is requested before the main config is fetched.
            abTestCore.backend.receiveConfig()
            // A blocking POST on the queue thread. If it throws, the steps after it in this task
            // do not run.
            val entry = backend.config(appKey, core.deviceId)
            ConfigUpdateHandler(core)(entry)
            // An answer with no eltenixId gives 0 here, because ConfigEntry reads it with optLong.
            identifiersStorage.applyEltenixId(entry.eltenixId)
            // Only a non-empty country reaches the A/B core, with the app version left null.
            // ConfigEntry has already turned an empty country into null.
            entry.country?.let { OnUserDataReceived(abTestCore)(UserData(it, null)) }
        }
    }

    /**
     * Every queued public call goes through here, which keeps them in one order together with
     * initialize's setup.
     */
    private fun run(task: () -> Unit) = QueueManager.runIncoming(task)

    /** The listener is told the eltenix id on the main thread once the backend has given it. */
    fun setIdentifiersListener(listener: DTDIdentifiersListener) = run(SetListenerAction(identifiers, listener))

    fun tutorial(step: Int) = run(TutorialTask(facade, step))

    fun levelUp(level: Int, resources: Map<String, Long> = emptyMap()) = run(LevelUpAction(facade, level, resources))

    fun currentBalance(balance: Map<String, Long>) = run(CurrentBalanceTask(facade, balance))

    /**
     * The task takes productId, price and currencyCode before orderId, which differs from this
     * method's argument order. Real and subscription payments are told apart only by the type.
     */
    fun realCurrencyPayment(orderId: String, price: Double, productId: String, currencyCode: String) =
        run(CurrencyPaymentTask(facade, CurrencyPaymentType.REAL, productId, price, currencyCode, orderId))

    fun subscriptionPayment(orderId: String, price: Double, productId: String, currencyCode: String) =
        run(CurrencyPaymentTask(facade, CurrencyPaymentType.SUBSCRIPTION, productId, price, currencyCode, orderId))

    /**
     * Calls the facade directly rather than through run, unlike the calls around it.
     */
    fun virtualCurrencyPayment(
        purchaseId: String,
        purchaseType: String,
        purchaseAmount: Int,
        resources: Map<String, Int>
    ) = facade.virtualCurrencyPayment(purchaseId, purchaseType, purchaseAmount, resources)

    /**
     * The amount is an Int here, while accrual rows keep it as a Long.
     */
    fun currencyAccrual(currencyName: String, currencyAmount: Int, source: String, accrualType: DTDAccrualType) =
        run(CurrencyAccrualTask(facade, currencyName, currencyAmount, source, accrualType))

    /**
     * The default argument builds a fresh, empty parameters object on each call.
     */
    fun customEvent(eventName: String, parameters: DTDCustomEventParameters = DTDCustomEventParameters()) =
        run(CustomEventTask(facade, eventName, parameters))

    /**
     * The task receives the caller's own mutable parameters object; clone is there for taking a
     * copy.
     */
    fun startProgressionEvent(eventName: String, parameters: DTDStartProgressionEventParameters) =
        run(StartProgressionEventTask(facade, parameters, eventName))

    fun finishProgressionEvent(eventName: String, parameters: DTDFinishProgressionEventParameters) =
        run(FinishProgressionEventTask(facade, parameters, eventName))

    fun socialNetworkConnect(socialNetwork: DTDSocialNetwork) = run(SocialNetworkConnectAction(facade, socialNetwork))

    fun socialNetworkPost(socialNetwork: DTDSocialNetwork, reason: String) =
        run(SocialNetworkPostTask(facade, socialNetwork, reason))

    fun adImpression(network: String, revenue: Double, adType: String, adPlacement: String) =
        run(AdImpressionTask(facade, network, revenue, adType, adPlacement))

    /** Each subscription is a JSON object's text. */
    fun subscriptionHistory(subscriptions: List<String>) = run(SubscriptionHistoryTask(facade, subscriptions))

    /**
     * Returns nothing. The answer goes to the handler when the queued task runs, and the same
     * holds for the getters below.
     */
    fun isRestoreTransactionHistoryRequired(completionHandler: (Boolean) -> Unit) =
        run(IsRestoreTransactionHistoryRequired(facade, completionHandler))

    fun referrer(properties: Map<DTDReferralProperty, String>) = run(SetReferrerAction(facade, properties))

    /**
     * Queued like the other calls, so a user id set earlier in the same order is already applied
     * when this runs.
     */
    fun replaceUserId(fromUserId: String, toUserId: String) = run(ReplaceUserIdAction(facade, fromUserId, toUserId))

    fun setUserId(userId: String) = run(SetUserIdAction(facade, userId))

    fun getUserId(completionHandler: (String) -> Unit) = run(GetUserId(facade, completionHandler))

    fun setCurrentLevel(level: Int) = run(SetCurrentLevelAction(facade, level))

    fun getCurrentLevel(completionHandler: (Int) -> Unit) = run(GetCurrentLevelTask(facade, completionHandler))

    fun setTrackingAvailability(value: Boolean) = run(SetTrackingAvailabilityAction(facade, value))

    fun getTrackingAvailability(completionHandler: (Boolean) -> Unit) =
        run(GetTrackingAvailability(facade, completionHandler))

    fun getDeviceId(completionHandler: (String) -> Unit) = run(GetDeviceIdTask(facade, completionHandler))

    fun getObfuscatedAccountId(completionHandler: (String) -> Unit) =
        run(GetObfuscatedAccountIdTask(facade, completionHandler))

    fun getSDKVersion(completionHandler: (String) -> Unit) = run(GetSdkVersion(facade, completionHandler))

    /**
     * Like virtualCurrencyPayment, this goes to the facade without run.
     */
    fun sendBufferedEvents() = facade.sendBufferedEvents()

    /**
     * Queued like the other calls, even though initialize registers the lifecycle callbacks
     * directly.
     */
    fun startActivity() = run(StartActivityAction(facade))

    fun stopActivity() = run(StopActivityAction(facade))
}

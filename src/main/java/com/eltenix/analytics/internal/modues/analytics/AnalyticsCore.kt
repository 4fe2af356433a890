/*
 * Turns the public analytics calls into events stored for the current user through eventStorage,
 * each named by a short code with its fields. It also owns the settings, the user, session and
 * history storage, the sender and the timers, and the other modules reach these through it. It
 * keeps the device id in its own table as well. Accruals are stored apart and sent later by
 * accrueCurrency as one event per user. Session start and stop go through the activity service,
 * the timers and the sender in a set order.
 */
package com.eltenix.analytics.internal.modues.analytics

import android.content.Context
import com.eltenix.analytics.external.analytics.DTDAccrualType
import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters
import com.eltenix.analytics.external.analytics.DTDReferralProperty
import com.eltenix.analytics.external.analytics.DTDStartProgressionEventParameters
import com.eltenix.analytics.internal.backend.BackendClient
import com.eltenix.analytics.internal.domain.DeviceIdentifiers
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.domain.events.BalanceEvent
import com.eltenix.analytics.internal.domain.events.Event
import com.eltenix.analytics.internal.domain.events.correncyPayment.CurrencyPaymentType
import com.eltenix.analytics.internal.domain.events.currencyAccrual.CurrencyAccrualResource
import com.eltenix.analytics.internal.modues.people.PeopleCardService
import com.eltenix.analytics.internal.queue.QueueManager
import com.eltenix.analytics.internal.storage.IDatabase
import com.eltenix.analytics.internal.storage.ModelRepository
import com.eltenix.analytics.internal.validator.PaymentData
import com.eltenix.analytics.internal.validator.SocialNetworkPostData
import com.eltenix.analytics.internal.validator.ValidateAdImpressionData
import org.json.JSONObject
import java.security.MessageDigest
import java.util.UUID

/** The analytics sink: each event is stored for the current user and sent with the next report. */
internal class AnalyticsCore(
    app: Context,
    db: IDatabase,
    val backend: BackendClient,
    val appKey: String
) : AnalyticsSink {
    /**
     * Built in this order because later parts take earlier ones, such as settings for history and
     * user storage and this object for the event storage and sender.
     */
    val settings = AnalyticsSettings(db, appKey)
    val history = AnalyticsHistory(db, settings)
    val userStorage = UserStorage(db, settings)
    val sessionStorage = SessionStorage(userStorage)
    val context = AnalyticsContext(app, ActivityService(this))
    val eventStorage = EventStorage(db, this)
    val eventSender = EventSender(db, this)
    val timers = AnalyticsTimers(this)
    private val accruals = ModelRepository<CurrencyAccrualResource>(
        "currencyAccrualResources",
        db,
        CurrencyAccrualResource.columns
    )
    private val devices = ModelRepository<DeviceIdentifiers>("deviceIdentifiers", db, DeviceIdentifiers.columns)
    /**
     * The first stored device id is reused; only when none is stored is a random UUID made and
     * inserted, so later instances find the same id.
     */
    val deviceId = devices.all().firstOrNull()?.deviceId
        ?: DeviceIdentifiers(0, UUID.randomUUID().toString()).also { devices.insert(it) }.deviceId

    var people: PeopleCardService? = null

    /** Told the previous user when setAccountId switches to another. */
    var onUserChanged: ((User) -> Unit)? = null

    /**
     * Each pair becomes a field of the event, null values included, so sendLevelEvent with no
     * balance event stores balance as null.
     */
    private fun record(code: String, vararg params: Pair<String, Any?>) =
        eventStorage.addEvent(Event(code, mapOf(*params)))

    override fun getLevel() = userStorage.current.level

    override fun sendTutorial(step: Int) = record("tr", "step" to step)

    override fun sendLevelEvent(level: Int, event: BalanceEvent?) {
        // The level is saved on the user before the event is recorded.
        setLevel(level)
        record("lu", "level" to level, "balance" to event?.balance)
    }

    override fun sendBalanceEvent(currentBalanceEvent: BalanceEvent) =
        record("cb", "balance" to currentBalanceEvent.balance)

    override fun sendCurrencyPayment(data: PaymentData?, paymentType: CurrencyPaymentType) {
        // Null data records nothing; the same holds for the social post and ad impression calls.
        data ?: return
        // REAL payments are recorded as "rp" and every other payment type as "sbs".
        record(
            if (paymentType == CurrencyPaymentType.REAL) "rp" else "sbs",
            "productId" to data.productId,
            "price" to data.price,
            "currency" to data.currency,
            "transactionId" to data.transactionId
        )
    }

    override fun sendSocialNetworkPost(data: SocialNetworkPostData?) {
        data ?: return
        record("sp", "network" to data.network, "reason" to data.reason)
    }

    override fun sendAdImpression(data: ValidateAdImpressionData?) {
        data ?: return
        record(
            "adrv",
            "network" to data.network,
            "revenue" to data.revenue,
            "adType" to data.adType,
            "adPlacement" to data.adPlacement
        )
    }

    override fun getDeviceId(callback: (String) -> Unit) = callback(deviceId)

    /** A current user with another non-empty id switches to the user with this id. */
    override fun setAccountId(value: String) {
        val current = userStorage.current
        // The same id changes nothing.
        if (current.userId == value) return
        // A current user with no id takes the new id in place when no stored user has it.
        // Otherwise switchTo changes the current user, and the user it returns is passed to
        // onUserChanged.
        if (current.userId.isEmpty() && userStorage.users.all().none { it.userId == value }) {
            current.userId = value
            userStorage.save()
        } else {
            val previous = userStorage.switchTo(value)
            onUserChanged?.invoke(previous)
        }
    }

    override fun setLevel(value: Int) {
        userStorage.current.level = value
        userStorage.save()
    }

    override fun getCurrentLevel(callback: (Int) -> Unit) = callback(getLevel())

    override fun getReferrerId(callback: (String) -> Unit) = callback(userStorage.current.referrer)

    override fun getObfuscatedAccountId(callback: (String) -> Unit) {
        // Hashes the user id with SHA-256, or the device id when the user id is empty, and gives
        // 64 lowercase hex characters. Each byte is formatted with %02x, so a byte of -1 becomes
        // "ff".
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(userStorage.current.userId.ifEmpty { deviceId }.toByteArray())
        callback(digest.joinToString("") { "%02x".format(it) })
    }

    override fun getRefererSent(callback: (Boolean) -> Unit) = callback(userStorage.current.referrerSent)

    override fun getUserId(callback: (String) -> Unit) = callback(userStorage.current.userId)

    override fun isTrackingEnabled(callback: (Boolean) -> Unit) = callback(settings.trackingAvailable)

    override fun getSdkVersion(callback: (String) -> Unit) = callback(SDK_VERSION)

    /**
     * Stays required until the history records the restore event as sent, which
     * sendSubscriptionHistory marks.
     */
    override fun isRestoreTransactionHistoryRequired(callback: (Boolean) -> Unit) =
        callback(!history.state.alreadySendRestoreEvent)

    override fun sendBufferedEvents() {
        eventSender.sendBufferedEvents()
        ScheduleTimerReset(this)()
    }

    override fun startActivity() {
        // The session is decided before the timers are reset.
        context.activityService.onStart()
        timers.resetTimers()
    }

    override fun stopActivity() {
        // The last background time update is scheduled first; then the session goes inactive, the
        // timers stop and the buffer is sent.
        ScheduleLastBackgroundUpdate(this)()
        context.activityService.onStop()
        timers.stop()
        eventSender.sendBufferedEvents()
    }

    override fun sendSocialNetworkConnect(network: String) = record("sc", "network" to network)

    override fun sendFinishProgressionEvent(
        eventName: String,
        parameters: DTDFinishProgressionEventParameters
    ) = record(
        "pe",
        "name" to eventName,
        "state" to "finish",
        "success" to parameters.successfulCompletion,
        "duration" to parameters.duration,
        "spent" to parameters.spent,
        "earned" to parameters.earned
    )

    override fun sendStartProgressionEvent(
        eventName: String,
        parameters: DTDStartProgressionEventParameters
    ) = record(
        "pe",
        "name" to eventName,
        "state" to "start",
        "difficulty" to parameters.difficulty,
        "source" to parameters.source
    )

    override fun sendCustomEventWithParams(eventName: String, parameterMap: Map<String, Any>) =
        record("ce", "name" to eventName, "parameters" to parameterMap)

    /** The stored user id prevUserId becomes userId. */
    override fun replaceUserId(prevUserId: String, userId: String) {
        // Every stored user with the old id is renamed, and the event is recorded even when none
        // matched.
        userStorage.users.all().filter { it.userId == prevUserId }.forEach {
            it.userId = userId
            userStorage.users.save(it)
        }
        record("ru", "prevUserId" to prevUserId, "userId" to userId)
    }

    override fun sendVirtualCurrencyPayment(
        purchaseId: String,
        purchaseType: String,
        amount: Long,
        resources: BalanceEvent?
    ) = record(
        "vp",
        "purchaseId" to purchaseId,
        "purchaseType" to purchaseType,
        "amount" to amount,
        "resources" to resources?.balance
    )

    /**
     * An accrual is not an event yet: it is stored with the current user's key and the time, and
     * sent later by accrueCurrency.
     */
    override fun sendCurrencyAccrual(
        currencyName: String,
        accruedAmount: Long,
        source: String,
        accrualType: DTDAccrualType
    ) = accruals.insert(
        CurrencyAccrualResource(
            0,
            userStorage.current.idKey,
            accrualType,
            currencyName,
            accruedAmount,
            source,
            System.currentTimeMillis()
        )
    )

    override fun sendSubscriptionHistory(data: List<JSONObject>) {
        record("sbsr", "subscriptions" to data)
        history.setRestoreEventSent(true)
    }

    override fun sendReferralProperties(properties: Map<DTDReferralProperty, String>) {
        // Each property is keyed by its key string, so the referrer is kept as one JSON object
        // string.
        val value = JSONObject(properties.mapKeys { it.key.key }).toString()
        userStorage.current.referrer = value
        RefererSentTask(this)(value)
    }

    override fun setTrackingEnabled(isTrackingEnabled: Boolean) {
        // Enabling runs through the incoming queue, while disabling goes through
        // ScheduleDisableTracking.
        if (isTrackingEnabled) QueueManager.runIncoming(EnableTrackingAction(this)) else ScheduleDisableTracking(this)()
    }

    fun setEnabled(enabled: Boolean) {
        settings.trackingAvailable = enabled
    }

    /** Sends the stored accruals as one event for each user, summed by type, currency and source. */
    fun accrueCurrency() {
        val stored = accruals.all()
        if (stored.isEmpty()) return
        // Sums nest as type name in lower case, then currency name, then labels. For one user,
        // amounts 5 and 3 with the same type, name and labels give 8, while different labels keep
        // separate sums.
        stored.groupBy { it.userId }.forEach { (userId, ofUser) ->
            val sums = ofUser.groupBy { it.type.name.lowercase() }.mapValues { (_, byType) ->
                byType.groupBy { it.name }.mapValues { (_, byName) ->
                    byName.groupBy { it.labels }.mapValues { (_, bySource) -> bySource.sumOf { it.amount } }
                }
            }
            // Each event is added for its accruals' own user, not for the current one.
            eventStorage.addEvent(Event("ca", mapOf("accruals" to sums)), userId)
        }
        // Only the rows read at the start are passed for removal, so an accrual stored in the
        // meantime waits for the next run.
        accruals.remove(stored)
    }

    fun removeUsers(users: List<User>) = userStorage.users.remove(users)

    companion object {
        const val SDK_VERSION = "1.0.0"
        const val SDK_CODE_VERSION = 100L
    }
}

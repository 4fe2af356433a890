/*
 * Gives the A/B test module the app version and whether tracking is on. The version is read once,
 * when this object is built, with no country, while tracking is read afresh each time it is asked
 * for.
 */
package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.internal.backend.repository.UserData
import com.eltenix.analytics.internal.modues.analytics.AnalyticsCore

/** What the analytics side tells the A/B tests: whether the user is counted, and the app's version. */
internal class AbTestAppInfo(private val analytics: AnalyticsCore) {
    val appData = UserData(null, analytics.context.appVersion)

    fun isUserCounting() = analytics.settings.trackingAvailable
}

/*
 * Fetches the SDK version from the sink; with no sink the callback still receives an empty string
 * once, followed by a not-initialized log.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class GetSdkVersion(
    private val facade: AnalyticsFacade,
    private val callback: (String) -> Unit
) : () -> Unit {

    override fun invoke() {
        facade.impl?.getSdkVersion(callback) ?: run {
            callback("")
            facade.reportNotInitialized("getSDKVersion")
        }
    }
}

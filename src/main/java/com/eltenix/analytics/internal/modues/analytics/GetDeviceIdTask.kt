/*
 * Deferred device-id query: with no implementation the callback receives an empty string and the
 * call is reported, otherwise the implementation answers.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class GetDeviceIdTask(
    private val manager: AnalyticsFacade,
    private val callback: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        val module = manager.impl

        if (module == null) {
            callback("")
            manager.reportNotInitialized("getDeviceId")
            return
        }

        module.getDeviceId(callback)
    }

}

package com.eltenix.analytics.internal.modues.analytics

internal class GetObfuscatedAccountIdTask(
    private val manager: AnalyticsFacade,
    private val callback: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        val module = manager.impl

        // The callback gets an empty string first, so callers get an answer before initialization
        // too.
        if (module == null) {
            callback("")
            manager.reportNotInitialized("getObfuscatedAccountId")
            return
        }

        module.getObfuscatedAccountId(callback)
    }

}

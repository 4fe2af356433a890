/*
 * Deferred query for the current level; without an implementation the callback still gets 0,
 * before the not-initialized report, otherwise the implementation answers it.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class GetCurrentLevelTask(
    private val manager: AnalyticsFacade,
    private val callback: (Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        val module = manager.impl

        if (module == null) {
            callback(0)
            manager.reportNotInitialized("getCurrentLevel")
            return
        }

        module.getCurrentLevel(callback)
    }

}

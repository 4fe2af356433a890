/*
 * Applies a received config entry to the core module in a fixed order: history check, settings,
 * removal of inactive users' data, history mark reset, then timer reset.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.backend.ConfigEntry

internal class ApplyConfigAction(
    private val module: AnalyticsCore,
    private val entry: ConfigEntry
) : () -> Unit {

    override fun invoke() {
        // Read before applyConfig so the decision reflects the settings held before this entry.
        val needReset = module.history.isHistoryNeedReset(entry)
        module.settings.applyConfig(entry)

        if (module.settings.checkIfNeedRemoveUsersData(entry)) {
            module.removeUsers(module.userStorage.getInactiveUsers())
        }

        if (needReset) {
            module.history.resetHistoryMark()
        }

        // Runs for every entry, whether or not the earlier branches fired.
        module.timers.resetTimers()
    }
}

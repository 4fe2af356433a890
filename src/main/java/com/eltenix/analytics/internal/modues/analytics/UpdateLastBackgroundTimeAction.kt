/*
 * Records the last background time through the activity service held in the module's context;
 * ScheduleLastBackgroundUpdate queues it.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class UpdateLastBackgroundTimeAction(
    private val module: AnalyticsCore
) : () -> Unit {

    override fun invoke() {
        module.context.activityService.updateLastBackgroundTime()
    }
}

/*
 * Gives the config wait 10 seconds with no ticks, and the offer wait 3 seconds with
 * ScheduleOfferCheck ticking each second while it runs.
 */
package com.eltenix.analytics.internal.modues.abtest

/** The waits for the remote config and for the offer of a group. */
internal class AbTestTasks(module: AbTestCore) {
    val configTask = AbTestTask(CONFIG_TIME)
    val activationTask = AbTestTask(ACTIVATION_TIME, ScheduleOfferCheck(module))

    private companion object {
        const val CONFIG_TIME = 10.0
        const val ACTIVATION_TIME = 3.0
    }
}

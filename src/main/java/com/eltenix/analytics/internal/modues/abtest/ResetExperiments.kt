/*
 * Runs user-data application and then event application on the core, both with null arguments.
 */
package com.eltenix.analytics.internal.modues.abtest

internal class ResetExperiments(private val module: AbTestCore) : () -> Unit {
    override fun invoke() {
        module.applyUserData(null)
        module.applyEvent(null)
    }
}

/*
 * Reapplies user data and then events on the core, passing null for both.
 */
package com.eltenix.analytics.internal.modues.abtest

internal class ClearExperimentState(private val module: AbTestCore) : () -> Unit {
    override fun invoke() {
        module.applyUserData(null)
        module.applyEvent(null)
    }
}

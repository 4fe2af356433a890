/*
 * Calls startActivity when impl is set and otherwise does nothing, without an error log.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class StartActivityCallback(
    private val facade: AnalyticsFacade
) : () -> Unit {

    override fun invoke() {
        facade.impl?.startActivity()
    }
}

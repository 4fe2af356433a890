/*
 * Sends a session flash event through the core's event sender; it is skipped when excluded or when
 * the session storage has no session id.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.events.SessionFlashEvent
import com.eltenix.analytics.internal.validator.Validator

internal class SessionFlashEventTask(
    private val module: AnalyticsCore,
) : () -> Unit {
    override fun invoke() {
        if (!Validator.isExcluded("al", null)) {
            module.sessionStorage.getSessionId()?.let { sessionId ->
                module.eventSender.sendFlashEvent(SessionFlashEvent(sessionId))
            }
        }
    }
}

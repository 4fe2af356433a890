/*
 * Marks the session active or not and keeps the time the app went to the background.
 */
package com.eltenix.analytics.internal.modues.analytics

/** Activity start and stop: a start after more than the session timeout in the background begins a new session. */
internal class ActivityService(private val module: AnalyticsCore) {

    fun onStart() {
        val user = module.userStorage.current
        val now = System.currentTimeMillis()
        // A user with no session also gets one. With a 60-second timeout, a start 61 seconds after
        // going to the background sets a new session id equal to the current time.
        if (user.sessionId == null || now - user.lastBackgroundTime > module.settings.sessionTimeout * 1000) {
            user.sessionId = now
            module.userStorage.save()
        }
        module.sessionStorage.active = true
    }

    fun onStop() {
        module.sessionStorage.active = false
    }

    fun updateLastBackgroundTime() {
        module.userStorage.current.lastBackgroundTime = System.currentTimeMillis()
        module.userStorage.save()
    }
}

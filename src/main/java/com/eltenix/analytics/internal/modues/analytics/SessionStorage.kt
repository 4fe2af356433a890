/*
 * The session id is read from the current user, so UserStorage.switchTo, which copies it, keeps
 * it.
 */
package com.eltenix.analytics.internal.modues.analytics

/** The current user's session; active between activity start and stop. */
internal class SessionStorage(private val userStorage: UserStorage) {
    var active = false

    fun getSessionId() = userStorage.current.sessionId

    fun isActive() = active
}

/*
 * Loads the current user by the id stored as project.currentUser, or creates one with an empty
 * userId and stores its idKey there. switchTo finds or creates a user by its string userId, copies
 * the session id over and saves both the user row and the project.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.storage.IDatabase
import com.eltenix.analytics.internal.storage.ModelRepository

/** The users; the current one is the project's. */
internal class UserStorage(db: IDatabase, private val settings: AnalyticsSettings) {
    val users = ModelRepository<User>("users", db, User.columns)
    var current: User = users.all().find { it.idKey == settings.project.currentUser } ?: newUser("").also(::makeCurrent)
        private set

    private fun newUser(userId: String) = User(0, userId, 1, null, 0, false, "").also { users.insert(it) }

    private fun makeCurrent(user: User) {
        settings.project.currentUser = user.idKey
        settings.save()
    }

    fun save() = users.save(current)

    fun setRefererSent(sent: Boolean) {
        current.referrerSent = sent
        save()
    }

    fun getInactiveUsers() = users.all().filter { it.idKey != current.idKey }.sortedWith(UserSessionComparator())

    /** Makes the user with this id (made if new) the current one, in the current session; returns the previous one. */
    fun switchTo(userId: String): User {
        val previous = current
        // Switching to the current user's own userId finds that same row, so it is also returned
        // as the previous one.
        current = users.all().find { it.userId == userId } ?: newUser(userId)
        current.sessionId = previous.sessionId
        save()
        makeCurrent(current)
        return previous
    }
}

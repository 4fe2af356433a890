/*
 * Checks that UserSessionComparator sorts users with a null sessionId first, then the rest by
 * sessionId from highest to lowest.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.User
import org.junit.Assert.assertEquals
import org.junit.Test

class UserSessionComparatorTest {
    @Test
    fun usersWithoutASessionComeFirstThenTheLatestSessions() {
        val users = listOf(1L, null, 3L, 2L).map { User(0, "", 1, it, 0, false, "") }
        assertEquals(listOf(null, 3L, 2L, 1L), users.sortedWith(UserSessionComparator()).map { it.sessionId })
    }
}

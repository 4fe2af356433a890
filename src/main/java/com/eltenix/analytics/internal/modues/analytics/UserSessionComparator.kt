/*
 * Sorts users by sessionId in descending order, treating a null id as Long.MAX_VALUE so those
 * users come first.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.User

internal class UserSessionComparator : Comparator<User> {
    override fun compare(first: User, second: User): Int {
        // Compares two booleans, false before true; for ids 5 and 9, this yields
        // compareValues(true, false) = 1, so 9 sorts before 5.
        return compareValues(
            (first.sessionId ?: Long.MAX_VALUE) < (second.sessionId ?: Long.MAX_VALUE),
            (second.sessionId ?: Long.MAX_VALUE) < (first.sessionId ?: Long.MAX_VALUE)
        )
    }
}

package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.User

internal class UserSessionComparator : Comparator<User> {
    override fun compare(p0: User, p1: User): Int {
        return compareValues(
            (p0.sessionId ?: Long.MAX_VALUE) < (p1.sessionId ?: Long.MAX_VALUE),
            (p1.sessionId ?: Long.MAX_VALUE) < (p0.sessionId ?: Long.MAX_VALUE)
        )
    }
}

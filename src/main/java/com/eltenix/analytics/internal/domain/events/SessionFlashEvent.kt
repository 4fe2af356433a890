package com.eltenix.analytics.internal.domain.events

/** Tells the backend that the session is alive. */
internal class SessionFlashEvent(sessionId: Long) : Event("al", mapOf("sessionId" to sessionId))

package com.eltenix.analytics.internal.backend.repository

/** What the A/B conditions are checked against. */
internal data class UserData(var country: String?, var appVersion: String?)

/*
 * The result of validateReplaceUserId: both ids non-blank, with the previous one first.
 */
package com.eltenix.analytics.internal.validator

internal data class UserIdentity(val prevUserName: String, val userName: String)

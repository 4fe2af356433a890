/*
 * Holds the user's country as kept in an A/B project's user properties.
 */
package com.eltenix.analytics.internal.backend.repository

internal data class CountryProperty(val country: String)

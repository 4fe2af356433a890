/*
 * An event with code rf that carries the referrer value as given.
 */
package com.eltenix.analytics.internal.domain.events

internal class RefererEvent(encryptedValue: String) : Event("rf", mapOf("value" to encryptedValue))

/*
 * Sealed column value kinds, so Database's branches cover each one; string kinds become TEXT
 * columns and the rest INTEGER, and only StringOrNull holds null.
 */
package com.eltenix.analytics.internal.storage.sqlite

internal sealed class SqlValue {
    abstract val value: Any?

    class Long(override val value: kotlin.Long) : SqlValue()
    class Int(override val value: kotlin.Int) : SqlValue()
    class Boolean(override val value: kotlin.Boolean) : SqlValue()
    class String(override val value: kotlin.String) : SqlValue()
    class StringOrNull(override val value: kotlin.String?) : SqlValue()
}

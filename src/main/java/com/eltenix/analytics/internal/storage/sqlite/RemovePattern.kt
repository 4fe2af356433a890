/*
 * Chooses how Database.delete uses its where list; with EXCEPT_ONE an empty list deletes nothing.
 */
package com.eltenix.analytics.internal.storage.sqlite

internal enum class RemovePattern {
    /** Deletes the rows that match, all rows when nothing is given to match. */
    JEST_ONE,

    /** Deletes every row but those that match. */
    EXCEPT_ONE
}

/*
 * A column name and its typed value, used as written data or as an equality condition.
 */
package com.eltenix.analytics.internal.storage

import com.eltenix.analytics.internal.storage.sqlite.SqlValue

internal data class EventParam(val name: String, val value: SqlValue)

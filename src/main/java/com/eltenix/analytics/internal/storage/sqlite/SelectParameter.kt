package com.eltenix.analytics.internal.storage.sqlite

import kotlin.reflect.KClass

/** A column's name and the SqlValue kind it is read as. */
internal data class SelectParameter(val name: String, val type: KClass<out SqlValue>)

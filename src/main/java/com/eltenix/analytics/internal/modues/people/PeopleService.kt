/*
 * Operations the people actions call after validation; getValue answers through a callback instead
 * of a return value.
 */
package com.eltenix.analytics.internal.modues.people

import com.eltenix.analytics.internal.domain.events.people.PeopleProperty

interface PeopleService {
    fun clearUser()
    fun setValue(key: String, value: PeopleProperty)
    fun increment(key: String, value: PeopleProperty)
    fun unset(keys: List<String>)
    fun getValue(key: String, completion: (PeopleProperty?) -> Unit)
}

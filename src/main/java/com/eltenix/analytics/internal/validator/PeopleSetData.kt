/*
 * The result of PeopleValidatorRules.validateSet: a non-blank key with its value.
 */
package com.eltenix.analytics.internal.validator

import com.eltenix.analytics.internal.domain.events.people.PeopleProperty

internal data class PeopleSetData(val key: String, val peopleParameter: PeopleProperty)

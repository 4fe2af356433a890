/*
 * Forwards each received event object to the core's event application without changing it.
 */
package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.internal.domain.EventObject

internal class OnEventReceived(private val module: AbTestCore) : (EventObject) -> Unit {
    override fun invoke(eventObject: EventObject) {
        module.applyEvent(eventObject)
    }
}

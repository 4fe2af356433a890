/*
 * Forwards a received identifier to the notifier's listener, ignoring null and zero values.
 */
package com.eltenix.analytics.internal.modues.observers

class EltenixIdHandler(private val holder: IdentifiersNotifier) : (Long?) -> Unit {
    override fun invoke(id: Long?) {
        if (id != null && id != 0L)
            holder.listener?.didReceiveEltenixId(id)
    }
}

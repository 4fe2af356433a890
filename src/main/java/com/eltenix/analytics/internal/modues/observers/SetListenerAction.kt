/*
 * Installs the given listener on the notifier, then calls notifyChanged on its storage when one is
 * set.
 */
package com.eltenix.analytics.internal.modues.observers

import com.eltenix.analytics.external.analytics.DTDIdentifiersListener

class SetListenerAction(private val holder: IdentifiersNotifier, private val listener: DTDIdentifiersListener) :
    () -> Unit {
    override fun invoke() {
        holder.listener = listener
        holder.storage?.notifyChanged()
    }
}

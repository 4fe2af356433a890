/*
 * Keeps one row with the backend's id for this device and pushes it to the notifier as a callback.
 * The id is read again on each notifyChanged, and it is null while no row exists.
 */
package com.eltenix.analytics.internal.modues.observers

import com.eltenix.analytics.internal.domain.ElteNixUuid
import com.eltenix.analytics.internal.storage.IDatabase
import com.eltenix.analytics.internal.storage.ModelRepository

/** Keeps the eltenix id that the backend gave this device. */
class IdentifiersStorage internal constructor(db: IDatabase, private val notifier: IdentifiersNotifier) {
    private val ids = ModelRepository<ElteNixUuid>("elteNixUuid", db, ElteNixUuid.columns)

    /** Keeps the config answer's id, unless it is 0 (none), then announces it. */
    internal fun applyEltenixId(id: Long) {
        val kept = ids.all().firstOrNull()
        // The first answer is stored even if it is 0; later, with 5 kept, an answer of 0 leaves 5
        // and an answer of 7 saves 7.
        if (kept == null) {
            ids.insert(ElteNixUuid(0, id))
        } else if (id != 0L && kept.eltenixId != id) {
            kept.eltenixId = id
            ids.save(kept)
        }
        notifier.ready = true
        notifyChanged()
    }

    fun notifyChanged() {
        val id = ids.all().firstOrNull()?.eltenixId
        notifier.setCallback { EltenixIdHandler(notifier)(id) }
    }
}

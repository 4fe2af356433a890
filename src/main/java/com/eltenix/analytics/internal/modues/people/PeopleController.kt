/*
 * Public entry for people-property operations: each method wraps its arguments in an action object
 * and hands it to QueueManager.runIncoming rather than acting directly. The actions then reach the
 * service field, which stays null until assigned, and most of them use checkInitialized to detect
 * that.
 */
package com.eltenix.analytics.internal.modues.people

import com.eltenix.analytics.internal.domain.events.people.PeopleProperty
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.queue.QueueManager

class PeopleController {

    /**
     * Null means not initialized; the actions skip or log instead of calling through.
     */
    var service: PeopleService? = null

    fun setParameter(methodName: String, key: String, value: PeopleProperty) {
        QueueManager.runIncoming(
            SetPeopleValueAction(
                methodName,
                key,
                value,
                this
            )
        )
    }

    fun setValue(key: String, value: PeopleProperty) {
        QueueManager.runIncoming(SetValueAction(key, value, this))
    }

    /**
     * methodName is not passed on; GetValueAction logs and validates under its own fixed name.
     */
    fun getParameter(methodName: String, key: String, completionHandler: (PeopleProperty?) -> Unit) {
        QueueManager.runIncoming(GetValueAction(key, this, completionHandler))
    }

    fun increment(key: String, value: PeopleProperty) {
        QueueManager.runIncoming(IncrementAction(this, key, value))
    }

    fun clearUser() {
        QueueManager.runIncoming(ClearUserAction(this))
    }

    fun unset(keys: List<String>) {
        QueueManager.runIncoming(UnsetAction(this, keys))
    }

    companion object{
        /**
         * Returns false and logs an error naming the caller when service is null, so the action
         * skips its service call.
         */
        fun checkInitialized(controller: PeopleController, methodName: String): Boolean {
            if(controller.service == null) {
                Logger.error("In the $methodName method an error has occurred: The SDK is not initialized yet!")
                return false
            }
            return true
        }
    }
}

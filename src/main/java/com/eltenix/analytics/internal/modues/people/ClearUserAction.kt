/*
 * Clears the user through the controller's service once the initialization check passes; otherwise
 * that check logs an error.
 */
package com.eltenix.analytics.internal.modues.people

class ClearUserAction(private val controller: PeopleController) : () -> Unit{
    private val methodName: String = "clearUser"
    override fun invoke() {
        if(PeopleController.checkInitialized(controller, methodName))
            controller.service?.clearUser()
    }
}

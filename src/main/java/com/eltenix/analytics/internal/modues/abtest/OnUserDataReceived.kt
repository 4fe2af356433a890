/*
 * Fills in a missing app version from the app info, applies the user data to the core, and then
 * applies events only when no experiment marker is loaded.
 */
package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.internal.backend.repository.UserData

internal class OnUserDataReceived(private val module: AbTestCore) : (UserData) -> Unit {
    override fun invoke(userData: UserData) {
        // Only a null version is replaced; a version the backend supplied is kept.
        if (userData.appVersion == null) userData.appVersion = module.appInfo.appData.appVersion
        module.applyUserData(userData)
        if (module.markers.tryLoadExperimentMarker() == null) {
            module.applyEvent(null)
        }
    }
}

/*
 * Reads the app's version name, build number and installer package once, when the object is built.
 */
package com.eltenix.analytics.internal.modues.analytics

import android.content.Context

/** The app the library runs in, and its activity bookkeeping. */
internal class AnalyticsContext(val app: Context, val activityService: ActivityService) {
    private val packageInfo = app.packageManager.getPackageInfo(app.packageName, 0)
    val appVersion: String? = packageInfo.versionName
    /**
     * longVersionCode carries the major version in its upper bits and is kept here as a string.
     */
    val appBuildVersion = packageInfo.longVersionCode.toString()

    @Suppress("DEPRECATION")
    val installationSource: String? = app.packageManager.getInstallerPackageName(app.packageName)
}

/*
 * Holds one package of a report: the app and library details shared by its events, and the events
 * themselves as strings.
 */
package com.eltenix.analytics.internal.domain.events.reports

internal class ReportPackage(
    val language: String,
    val appVersion: String?,
    val appBuildVersion: String?,
    val sdkVersion: String,
    val sdkCodeVersion: Long,
    val bundleId: String?,
    val engine: String,
    val installationSource: String,
    val events: List<String>?
)

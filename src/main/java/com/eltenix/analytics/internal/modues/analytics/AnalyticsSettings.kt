/*
 * Loads or creates the project row for the app key and holds the values other parts read: the
 * send, alive and accrual intervals in seconds, the session timeout and the events limit. These
 * live only in memory and go back to their defaults on each construction, while trackingAvailable
 * and historyVersion live in the project row and are saved when they change.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.backend.ConfigEntry
import com.eltenix.analytics.internal.domain.Project
import com.eltenix.analytics.internal.storage.IDatabase
import com.eltenix.analytics.internal.storage.ModelRepository
import com.eltenix.analytics.internal.validator.Validator

/** The project row and the config's intervals (seconds) and limits, defaults until a config is applied. */
internal class AnalyticsSettings(db: IDatabase, appKey: String) {
    private val projects = ModelRepository<Project>("projects", db, Project.columns)
    val project = projects.all().find { it.appKey == appKey }
        ?: Project(0, appKey, true, 0, 0).also { projects.insert(it) }
    var sendInterval = 60L
    var aliveInterval = 60L
    var accrualInterval = 60L
    var sessionTimeout = 600L
    var eventsLimit = 100

    var trackingAvailable: Boolean
        get() = project.trackingAvailable
        set(value) {
            project.trackingAvailable = value
            save()
        }

    fun save() = projects.save(project)

    fun applyConfig(entry: ConfigEntry) {
        sendInterval = entry.sendInterval
        aliveInterval = entry.aliveInterval
        accrualInterval = entry.accrualInterval
        sessionTimeout = entry.sessionTimeout
        eventsLimit = entry.eventsLimit
        project.historyVersion = entry.historyVersion
        save()
        // Replaces the process-wide exclusions that Validator.isExcluded reads, for every caller
        // at once.
        Validator.exclusions = entry.exclusions
    }

    fun checkIfNeedRemoveUsersData(entry: ConfigEntry) = entry.removeUsersData
}

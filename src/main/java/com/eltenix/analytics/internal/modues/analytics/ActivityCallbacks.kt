/*
 * Counts started activities to tell when the whole app moves between the foreground and the
 * background. On each change it queues the matching facade callback and tells every registered
 * listener. Moving from one activity to another is not a change, because the new one starts before
 * the old one stops.
 */
package com.eltenix.analytics.internal.modues.analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.eltenix.analytics.internal.lifecycle.ILifecycle
import com.eltenix.analytics.internal.lifecycle.ILifecycleRepository
import com.eltenix.analytics.internal.queue.QueueManager
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The app enters the foreground with its first started activity and the background with its last
 * stopped one.
 */
internal class ActivityCallbacks(
    private val facade: AnalyticsFacade
) : Application.ActivityLifecycleCallbacks, ILifecycleRepository {
    /**
     * A copy-on-write set, so a listener added during a notification does not break the loop, and
     * adding a listener twice keeps one copy.
     */
    private val listeners = CopyOnWriteArraySet<ILifecycle>()
    /**
     * The number of activities started and not yet stopped.
     */
    private var started = 0

    override fun addLifeCycleListener(listener: ILifecycle) {
        listeners.add(listener)
    }

    override fun onActivityStarted(activity: Activity) {
        // The post-increment compares the old value, so only the step from 0 to 1 counts as
        // entering the foreground.
        if (started++ == 0) {
            // The facade work goes to the queue while listeners are called right away, so
            // listeners may run before it.
            QueueManager.runIncoming(StartActivityCallback(facade))
            listeners.forEach { it.onEnterForeground() }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // The pre-decrement compares the new value, so only the step from 1 to 0 counts as
        // entering the background.
        if (--started == 0) {
            QueueManager.runIncoming(StopActivityCallback(facade))
            listeners.forEach { it.onEnterBackground() }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit
}

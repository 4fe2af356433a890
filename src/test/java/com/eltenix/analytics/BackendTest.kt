/*
 * Base for Robolectric tests that run the library against a local BackendStandIn server. start
 * points EltenixAnalytics at a new server and initializes it. idle, answer and flush let a test
 * wait for the library's queue before it reads what the server received through sent. Each test
 * calls start first, and stopBackend closes the last server after each test.
 */
package com.eltenix.analytics

import android.app.Application
import com.eltenix.analytics.external.abtest.DTDRemoteConfigListener
import com.eltenix.analytics.external.analytics.EltenixAnalytics
import com.eltenix.analytics.internal.queue.QueueManager
import com.eltenix.analytics.stubs.BackendStandIn
import org.json.JSONObject
import org.junit.After
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/** Starts the library as an app does, against the backend's stand-in given settings. */
abstract class BackendTest {
    lateinit var backend: BackendStandIn
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Initializes the library against a new stand-in. */
    fun start(settings: String = "{}", listener: DTDRemoteConfigListener? = null, down: Boolean = false) {
        // Closes the previous server when a test calls start more than once.
        stopBackend()
        backend = BackendStandIn(JSONObject(settings))
        // With down, the server is closed before initialization, so every request the library
        // makes fails.
        if (down) backend.stop()
        EltenixAnalytics.serverUrl = backend.url
        EltenixAnalytics.initialize(app, "app-key", listener)
        idle()
    }

    @After
    fun stopBackend() {
        if (::backend.isInitialized) backend.stop()
    }

    /** Waits until the library's queue has run what was given to it, and what that enqueued. */
    fun idle() = repeat(3) {
        // A task run in one round can enqueue more work, so three marker rounds drain up to three
        // levels of follow-up tasks.
        val done = CountDownLatch(1)
        QueueManager.runIncoming { done.countDown() }
        done.await(20, TimeUnit.SECONDS)
    }

    /**
     * Turns a callback getter into a return value. It gives null if the callback has still not run
     * once the queue is idle.
     */
    fun <T> answer(call: ((T) -> Unit) -> Unit): T {
        val result = AtomicReference<T>()
        call { result.set(it) }
        idle()
        return result.get()
    }

    /** The events of the reports the stand-in accepted, with this code. */
    fun sent(code: String) = backend.reports.flatMap { report ->
        val packages = report.getJSONArray("packages")
        (0 until packages.length()).flatMap { i ->
            val events = packages.getJSONObject(i).getJSONArray("events")
            (0 until events.length()).map { events.getJSONObject(it) }
        }
    }.filter { it.getString("code") == code }

    fun flush() {
        EltenixAnalytics.sendBufferedEvents()
        idle()
    }
}

/*
 * Public A/B-test facade that forwards calls to an AbTestLogic supplied through attach. Every call
 * except getConfig is posted with QueueManager.runIncoming, so the logic runs on that queue.
 * getConfig reads logic.config on the caller's thread and returns an empty map before attach.
 * Until attach runs, resetConfig and applyConfig log an error and the activity calls do nothing.
 * attach also subscribes a lifecycle listener that stops activity when the app goes to the
 * background and starts it when it returns to the foreground.
 */
package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.internal.lifecycle.ILifecycle
import com.eltenix.analytics.internal.lifecycle.ILifecycleRepository
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.queue.QueueManager

public class AbTestModule : AbTestModuleApi {

    private var logic: AbTestLogic? = null

    private fun logError(method: String) {
        Logger.error("In the $method method error has occurred: The SDK is not initialized yet!", null)
    }

    override fun resetConfig() {
        QueueManager.runIncoming {
            logic?.resetConfig() ?: logError("resetConfig")
        }
    }

    override fun getConfig(): Map<String, Any> {
        return logic?.config ?: emptyMap()
    }

    override fun applyConfig() {
        QueueManager.runIncoming {
            logic?.applyConfig() ?: logError("applyConfig")
        }
    }

    override fun startActivity() {
        QueueManager.runIncoming {
            logic?.startActivity()
        }
    }

    override fun stopActivity() {
        QueueManager.runIncoming {
            logic?.stopActivity()
        }
    }

    override fun attach(abTestLogic: AbTestLogic, repository: ILifecycleRepository) {
        this.logic = abTestLogic
        repository.addLifeCycleListener(lifecycleListener)
    }

    /**
     * Set up when the object is constructed, so it already exists when attach registers it, even
     * though it is declared below attach.
     */
    private val lifecycleListener = object : ILifecycle {
        override fun onEnterBackground() {
            QueueManager.runIncoming {
                logic?.stopActivity()
            }
        }

        override fun onEnterForeground() {
            QueueManager.runIncoming {
                logic?.startActivity()
            }
        }
    }
}

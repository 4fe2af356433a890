/*
 * The outward face of the A/B tests: the config calls mirror AbTestLogic, and attach links an
 * AbTestLogic to the app's lifecycle.
 */
package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.internal.lifecycle.ILifecycleRepository

interface AbTestModuleApi {
    fun resetConfig()
    fun getConfig(): Map<String, Any>
    fun applyConfig()
    fun startActivity()
    fun stopActivity()
    fun attach(abTestLogic: AbTestLogic, repository: ILifecycleRepository)
}

/*
 * Lets other code read and manage the applied A/B config without depending on AbTestCore, which
 * implements it.
 */
package com.eltenix.analytics.internal.modues.abtest

interface AbTestLogic {
    /** The applied remote config: the involved group's parameters by key. */
    val config: Map<String, Any>

    fun resetConfig()
    fun applyConfig()
    fun startActivity()
    fun stopActivity()
}

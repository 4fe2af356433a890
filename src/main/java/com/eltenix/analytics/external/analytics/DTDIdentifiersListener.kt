/*
 * A single-method callback, so a Kotlin lambda can stand for it, that receives the eltenix id.
 */
package com.eltenix.analytics.external.analytics

fun interface DTDIdentifiersListener {
    fun didReceiveEltenixId(id: Long)
}

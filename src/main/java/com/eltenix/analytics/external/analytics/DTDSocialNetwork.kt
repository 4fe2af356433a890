/*
 * Wraps a network's name. The companion holds four ready instances, and any other name makes a new
 * one. Equality is by identity, since this is not a data class.
 */
package com.eltenix.analytics.external.analytics

/** A social network by name: one of those below, or another one's. */
class DTDSocialNetwork(val value: String) {
    companion object {
        val Facebook = DTDSocialNetwork("facebook")
        val Vkontakte = DTDSocialNetwork("vkontakte")
        val Twitter = DTDSocialNetwork("twitter")
        val Instagram = DTDSocialNetwork("instagram")
    }
}

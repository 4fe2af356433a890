/*
 * The result of validateSocialNetworkPost: the network's value and a non-blank reason.
 */
package com.eltenix.analytics.internal.validator

data class SocialNetworkPostData(val network: String, val reason: String)

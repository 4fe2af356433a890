/*
 * Names the referral fields, each with its lowercase string key.
 */
package com.eltenix.analytics.external.analytics

enum class DTDReferralProperty(val key: String) {
    Source("source"), Medium("medium"), Content("content"), Campaign("campaign"), Term("term")
}

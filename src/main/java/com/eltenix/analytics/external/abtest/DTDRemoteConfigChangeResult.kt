/*
 * Names the two outcomes that onChanged reports for a remote config change.
 */
package com.eltenix.analytics.external.abtest

enum class DTDRemoteConfigChangeResult {
    Success, Failure
}

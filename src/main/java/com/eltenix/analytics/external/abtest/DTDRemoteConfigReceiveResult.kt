/*
 * Holds the single outcome that onReceived is given when the remote config arrives.
 */
package com.eltenix.analytics.external.abtest

enum class DTDRemoteConfigReceiveResult {
    Success
}

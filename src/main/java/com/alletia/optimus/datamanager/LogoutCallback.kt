/*
 * Ignores response and result and simply invokes onReady.
 */
package com.alletia.optimus.datamanager

internal fun logoutCallback(response: BaseResponse?, result: Any?, onReady: () -> Unit) {
    onReady()
}

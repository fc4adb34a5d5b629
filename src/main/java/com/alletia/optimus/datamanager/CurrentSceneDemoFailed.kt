/*
 * Ignores the given response and always passes null to onReady.
 */
package com.alletia.optimus.datamanager

internal fun currentSceneDemoFailed(response: BaseResponse?, onReady: (Int?) -> Unit) {
    onReady(null)
}

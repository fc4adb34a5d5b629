/*
 * Ignores the parsed response and always passes null to onReady.
 */
package com.alletia.optimus.datamanager

internal fun currentSceneParseFailed(parsedResponse: BaseResponse?, onReady: (Int?) -> Unit) {
    onReady(null)
}

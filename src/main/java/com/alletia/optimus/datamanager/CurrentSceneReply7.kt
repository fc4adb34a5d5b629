package com.alletia.optimus.datamanager

/**
 * Passes null to onReady, no matter what the response holds.
 */
internal fun currentSceneReply7(parsedResponse: BaseResponse?, onReady: (Int?) -> Unit) {
    onReady(null)
}

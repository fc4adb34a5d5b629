package com.alletia.optimus.datamanager

/**
 * Reports null when no response is available at all.
 */
internal fun currentSceneReply4(onReady: (Int?) -> Unit) {
    onReady(null)
}

/*
 * Takes no input besides the callback and always passes null to onReady.
 */
package com.alletia.optimus.datamanager

internal fun currentSceneNoSocket(onReady: (Int?) -> Unit) {
    onReady(null)
}

package com.alletia.optimus.datamanager

/**
 * Always reports success to the callback.
 */
private suspend fun loginOnReady(onReady: (Boolean) -> Unit) {
    onReady(true)
}

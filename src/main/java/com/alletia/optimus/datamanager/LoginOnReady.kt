/*
 * Reports success by passing true straight to onReady on the caller's coroutine.
 */
package com.alletia.optimus.datamanager

internal suspend fun loginOnReady(onReady: (Boolean) -> Unit) {
    onReady(true)
}

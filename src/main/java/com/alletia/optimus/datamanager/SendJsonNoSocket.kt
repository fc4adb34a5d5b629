/*
 * Calls onReady even without a socket, so the callback gets the same empty call as on success.
 */
package com.alletia.optimus.datamanager

fun sendJsonNoSocket(onReady: () -> Unit) {
    onReady()
}

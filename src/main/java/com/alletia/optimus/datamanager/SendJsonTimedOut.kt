/*
 * A timeout ends the same way: onReady is called with nothing.
 */
package com.alletia.optimus.datamanager

fun sendJsonTimedOut(onReady: () -> Unit) {
    onReady()
}

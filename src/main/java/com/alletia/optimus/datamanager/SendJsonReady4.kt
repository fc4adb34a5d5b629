package com.alletia.optimus.datamanager

/**
 * onReady runs once, synchronously, on the caller's thread, with no arguments.
 */
fun sendJsonReady4(onReady: () -> Unit) {
    onReady()
}

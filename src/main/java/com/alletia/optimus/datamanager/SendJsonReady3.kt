package com.alletia.optimus.datamanager

/**
 * The response argument is ignored; onReady runs once, synchronously, on the caller's thread.
 */
fun sendJsonReady3(response: BaseResponse, onReady: () -> Unit) {
    onReady()
}

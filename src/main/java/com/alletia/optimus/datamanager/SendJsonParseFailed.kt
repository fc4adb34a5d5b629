/*
 * Ignores the parsed response, and onReady gets called without any arguments.
 */
package com.alletia.optimus.datamanager

fun sendJsonParseFailed(parsedResponse: BaseResponse, onReady: () -> Unit) {
    onReady()
}

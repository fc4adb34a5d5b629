/*
 * Drops both the response and the result, so onReady learns only that the request ended.
 */
package com.alletia.optimus.datamanager

fun sendJsonResult(parsedResponse: BaseResponse, result: Any?, onReady: () -> Unit) {
    onReady()
}

/*
 * Ignores the failed response and completes by calling onReady with nothing to report.
 */
package com.alletia.optimus.datamanager

fun sendJsonDemoFailed(response: BaseResponse, onReady: () -> Unit) {
    onReady()
}

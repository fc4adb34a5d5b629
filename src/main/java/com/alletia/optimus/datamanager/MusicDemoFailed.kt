/*
 * Answers a failed music reply by handing onReady a null response.
 */
package com.alletia.optimus.datamanager

fun musicDemoFailed(baseResponse: BaseResponse?, onReady: (MusicResponse?) -> Unit) {
    onReady.invoke(null)
}

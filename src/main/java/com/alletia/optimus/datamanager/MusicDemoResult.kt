/*
 * Casts the result to MusicResponse for onReady; any other non-null type throws.
 */
package com.alletia.optimus.datamanager

fun musicDemoResult(baseResponse: BaseResponse?, result: Any?, onReady: (MusicResponse?) -> Unit) {
    val response = result as MusicResponse?
    onReady.invoke(response)
}

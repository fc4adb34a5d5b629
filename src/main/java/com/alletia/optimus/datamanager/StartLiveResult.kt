/*
 * Casts the result to BaseResponse and reports it to onReady; a null result becomes false, 0 and
 * an empty message.
 */
package com.alletia.optimus.datamanager

class StartLiveResult(
    private val result: Any?,
    private val onReady: (Boolean, Int, String) -> Unit
) {
    operator fun invoke() {
        val response = result as BaseResponse?
        onReady(
            response != null,
            response?.status ?: 0,
            response?.message_error ?: ""
        )
    }
}

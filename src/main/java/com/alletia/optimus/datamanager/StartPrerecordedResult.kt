/*
 * Reports readiness, status and message_error to onReady from the result cast to
 * PrerecordedResponse.
 */
package com.alletia.optimus.datamanager

class StartPrerecordedResult(
    private val parsedResponse: BaseResponse,
    private val result: Any?,
    private val onReady: (Boolean, Int, String?) -> Unit,
) {
    fun invokeSuspend() {
        // For example, status 2 gives true, 2 and its message, while a null result gives false, 0
        // and null.
        val response: PrerecordedResponse? = result as PrerecordedResponse?
        // Status 4 counts as not ready.
        onReady(response?.let { it.status != 4 } ?: false, response?.status ?: 0, response?.message_error)
        return
    }
}

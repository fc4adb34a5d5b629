package com.alletia.optimus.datamanager

class StartPrerecordedSendJson6(
    private val parsedResponse: BaseResponse,
    private val result: Any?,
    private val onReady: (Boolean, Int, String?) -> Unit,
) {
    fun invokeSuspend() {
        // A null result yields false, status 0 and no message; a non-null result that is not a
        // PrerecordedResponse makes this cast throw.
        val response: PrerecordedResponse? = result as PrerecordedResponse?
        // Status 4 counts as not ready.
        onReady(response?.let { it.getStatus() != 4 } ?: false, response?.getStatus() ?: 0, response?.getMessage_error())
        return
    }
}

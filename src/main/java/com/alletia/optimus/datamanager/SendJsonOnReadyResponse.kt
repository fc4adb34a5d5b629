/*
 * Forwards a response's success and description to onReady when invoked.
 */
package com.alletia.optimus.datamanager

class SendJsonOnReadyResponse(
    private val response: BaseResponse?,
    private val onReady: (isSuccess: Boolean, description: String?) -> Unit
) {
    internal operator fun invoke() {
        // A null response yields false with a null description.
        onReady(
            response != null && response.statuscode == 200,
            response?.description
        )
    }
}

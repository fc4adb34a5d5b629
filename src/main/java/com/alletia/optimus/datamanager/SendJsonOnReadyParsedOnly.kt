/*
 * Reports the parsed response's outcome and description to onReady.
 */
package com.alletia.optimus.datamanager

class SendJsonOnReadyParsedOnly(
    private val parsedResponse: BaseResponse?,
    private val onReady: (isSuccess: Boolean, description: String?) -> Unit
) {
    internal operator fun invoke() {
        val response = parsedResponse
        // Only statuscode 200 on a non-null response counts as success, so 500 gives false.
        onReady(
            response != null && response.statuscode == 200,
            response?.description
        )
    }
}

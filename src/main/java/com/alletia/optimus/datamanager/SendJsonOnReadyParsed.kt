/*
 * Turns a parsed response into a success flag and description for onReady.
 */
package com.alletia.optimus.datamanager

class SendJsonOnReadyParsed(
    private val parsedResponse: BaseResponse?,
    private val result: Any?,
    private val onReady: (isSuccess: Boolean, description: String?) -> Unit
) {
    internal operator fun invoke() {
        // Success requires a non-null response with statuscode 200; a null response gives false
        // and a null description.
        val response = parsedResponse
        val s = result as String?
        onReady(
            response != null && response.statuscode == 200,
            response?.description
        )
    }
}

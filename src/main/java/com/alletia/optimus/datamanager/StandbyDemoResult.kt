/*
 * Succeeds only when the response is non-null with statuscode 200, for example 404 gives false
 * plus its description; a non-String result makes the cast throw first.
 */
package com.alletia.optimus.datamanager

internal class StandbyDemoResult(private val response: BaseResponse?,
                                private val result: Any?,
                                private val onReady: (Boolean, String?) -> Unit) {

    suspend fun run() {
        val parsedResult = result as String?
        onReady((response != null && response.statuscode == 200), response?.description)
    }
}

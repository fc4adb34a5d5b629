/*
 * Passes true only for a non-null response with statuscode 200, plus its description; a non-String
 * result throws at the cast before onReady runs.
 */
package com.alletia.optimus.datamanager

internal class StandbyResult(private val parsedResponse: BaseResponse?,
                                private val result: Any?,
                                private val onReady: (Boolean, String?) -> Unit) {

    suspend fun run() {
        val parsedResult = result as String?
        onReady((parsedResponse != null && parsedResponse.statuscode == 200), parsedResponse?.description)
    }
}

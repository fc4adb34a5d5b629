/*
 * Success means a non-null parsed response with statuscode 200; for example, statuscode 500 yields
 * false with its description.
 */
package com.alletia.optimus.datamanager

internal class StandbyParseFailed(private val parsedResponse: BaseResponse?,
                                private val onReady: (Boolean, String?) -> Unit) {

    suspend fun run() {
        onReady((parsedResponse != null && parsedResponse.statuscode == 200), parsedResponse?.description)
    }
}

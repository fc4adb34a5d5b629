/*
 * Reports success only for a non-null response with statuscode 200, passing its description; a
 * null response gives false and null.
 */
package com.alletia.optimus.datamanager

internal class StandbyDemoFailed(private val response: BaseResponse?,
                                private val onReady: (Boolean, String?) -> Unit) {

    suspend fun run() {
        onReady((response != null && response.statuscode == 200), response?.description)
    }
}

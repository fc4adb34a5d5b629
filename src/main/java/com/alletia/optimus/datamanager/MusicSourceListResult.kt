/*
 * Casts the result to MusicSourceListResponse for onReady; null passes through, other types throw.
 */
package com.alletia.optimus.datamanager

internal fun musicSourceListResult(parsedResponse: BaseResponse, result: Any?, onReady: (response: MusicSourceListResponse?) -> Unit) {
            val response = result as MusicSourceListResponse?
            onReady(response)
        }

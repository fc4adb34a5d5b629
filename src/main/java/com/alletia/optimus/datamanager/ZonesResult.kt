/*
 * Casts the decoded result to ZoneResponse and hands its zone_list to onReady.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.Zone
import kotlinx.coroutines.CoroutineScope

class ZonesResult(
    private val parsedResponse: BaseResponse,
    private val result: Any?,
    private val onReady: (List<Zone>) -> Unit
) {

    suspend operator fun invoke(scope: CoroutineScope) {

        // A null result gives an empty list; a non-null result of another type throws
        // ClassCastException.
        val response = result as ZoneResponse?

        onReady(response?.zone_list ?: emptyList())

    }
}

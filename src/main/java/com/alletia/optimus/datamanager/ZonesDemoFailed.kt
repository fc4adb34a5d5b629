/*
 * Reports a failed zones reply as an empty list, so onReady never receives null here.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.Zone
import kotlinx.coroutines.CoroutineScope

class ZonesDemoFailed(
    private val response: BaseResponse,
    private val onReady: (List<Zone>) -> Unit
) {

    suspend operator fun invoke(scope: CoroutineScope) {

        onReady(emptyList())

    }
}

/*
 * Reports an empty zone list to onReady, whatever the held parsed response contains, ignoring the
 * scope.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.Zone
import kotlinx.coroutines.CoroutineScope

class ZonesParseFailed(
    private val parsedResponse: BaseResponse,
    private val onReady: (List<Zone>) -> Unit
) {

    suspend operator fun invoke(scope: CoroutineScope) {

        onReady(emptyList())

    }
}

/*
 * Passes an empty zone list to onReady; the coroutine scope argument plays no part.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.Zone
import kotlinx.coroutines.CoroutineScope

class ZonesNoSocket(
    private val onReady: (List<Zone>) -> Unit
) {

    suspend operator fun invoke(scope: CoroutineScope) {

        onReady(emptyList())

    }
}

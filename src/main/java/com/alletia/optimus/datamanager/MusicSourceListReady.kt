/*
 * Casts the reply body to MusicSourceListResponse and passes it to onReady, ignoring response.
 */
package com.alletia.optimus.datamanager

internal inline fun musicSourceListReady(
        response: BaseResponse?,
        body: Any?,
        noinline onReady: (MusicSourceListResponse?) -> Unit
) {
    onReady(body as MusicSourceListResponse?)
}

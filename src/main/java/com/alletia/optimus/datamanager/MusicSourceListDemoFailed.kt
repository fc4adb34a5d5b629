/*
 * Hands onReady null when a source list reply reports failure.
 */
package com.alletia.optimus.datamanager

internal fun musicSourceListDemoFailed(
    response: BaseResponse,
    onReady: (response: MusicSourceListResponse?) -> Unit,
) = onReady(null)

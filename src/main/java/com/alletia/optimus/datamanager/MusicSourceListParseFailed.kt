/*
 * Ignores the parsed response and always hands the source list callback null.
 */
package com.alletia.optimus.datamanager

internal fun musicSourceListParseFailed(
    parsedResponse: BaseResponse,
    onReady: (response: MusicSourceListResponse?) -> Unit,
) = onReady(null)

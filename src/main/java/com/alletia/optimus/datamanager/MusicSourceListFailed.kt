/*
 * Hands onReady null when the source list request fails.
 */
package com.alletia.optimus.datamanager

internal fun musicSourceListFailed(onReady: (response: MusicSourceListResponse?) -> Unit) =
            onReady(null)

/*
 * Hands onReady null when the source list request times out.
 */
package com.alletia.optimus.datamanager

internal fun musicSourceListTimedOut(onReady: (response: MusicSourceListResponse?) -> Unit) = onReady(null)

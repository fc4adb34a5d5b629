/*
 * Hands onReady null when no socket is available for the source list.
 */
package com.alletia.optimus.datamanager

internal fun musicSourceListNoSocket(onReady: (response: MusicSourceListResponse?) -> Unit) = onReady(null)

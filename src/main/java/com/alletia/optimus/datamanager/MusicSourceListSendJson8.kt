package com.alletia.optimus.datamanager

/**
 * Takes no input and always passes null to onReady.
 */
internal fun musicSourceListSendJson8(onReady: (response: MusicSourceListResponse?) -> Unit) = onReady(null)

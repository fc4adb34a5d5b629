package com.alletia.optimus.datamanager

/**
 * Always reports null to onReady; takes no response at all.
 */
internal fun musicSourceListSendJson4(onReady: (response: MusicSourceListResponse?) -> Unit) = onReady(null)

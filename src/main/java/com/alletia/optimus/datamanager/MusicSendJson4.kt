package com.alletia.optimus.datamanager

/**
 * Always calls onReady with null.
 */
fun musicSendJson4(onReady: (MusicResponse?) -> Unit) {
    onReady.invoke(null)
}

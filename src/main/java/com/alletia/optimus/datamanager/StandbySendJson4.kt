package com.alletia.optimus.datamanager

internal class StandbySendJson4(private val onReady: (Boolean, String?) -> Unit) {

    /**
     * Always reports failure with no description.
     */
    suspend fun run() {
        onReady(false, null)
    }
}

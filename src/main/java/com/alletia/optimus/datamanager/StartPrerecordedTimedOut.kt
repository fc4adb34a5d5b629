/*
 * On timeout, onReady receives false, status 0 and a null message.
 */
package com.alletia.optimus.datamanager

class StartPrerecordedTimedOut(
    private val onReady: (Boolean, Int, String?) -> Unit,
) {
    fun invokeSuspend() {
        onReady(false, 0, null)
        return
    }
}

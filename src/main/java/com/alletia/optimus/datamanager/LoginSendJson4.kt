package com.alletia.optimus.datamanager

/**
 * Always reports failure to the callback.
 */
suspend private fun loginSendJson4(
    onReady: (Boolean) -> Unit
) {
    onReady(false)
}

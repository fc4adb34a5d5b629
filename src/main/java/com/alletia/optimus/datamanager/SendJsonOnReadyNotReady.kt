/*
 * Invoking always reports failure with no description to the onReady callback.
 */
package com.alletia.optimus.datamanager

class SendJsonOnReadyNotReady(
    private val onReady: (isSuccess: Boolean, description: String?) -> Unit
) {
    internal operator fun invoke() {
        onReady(false, null)
    }
}

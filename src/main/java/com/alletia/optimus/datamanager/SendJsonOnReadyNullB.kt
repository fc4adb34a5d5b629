/*
 * Calling this reports failure with a null description to onReady.
 */
package com.alletia.optimus.datamanager

class SendJsonOnReadyNullB(
    private val onReady: (isSuccess: Boolean, description: String?) -> Unit
) {
    internal operator fun invoke() {
        onReady(false, null)
    }
}

/*
 * Answers a missing socket on a music request with a null response.
 */
package com.alletia.optimus.datamanager

fun musicNoSocket(onReady: (MusicResponse?) -> Unit) {
    onReady.invoke(null)
}

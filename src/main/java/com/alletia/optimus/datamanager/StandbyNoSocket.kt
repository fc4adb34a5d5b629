/*
 * Without a socket, onReady always gets false and no description.
 */
package com.alletia.optimus.datamanager

internal class StandbyNoSocket(private val onReady: (Boolean, String?) -> Unit) {

    suspend fun run() {
        onReady(false, null)
    }
}

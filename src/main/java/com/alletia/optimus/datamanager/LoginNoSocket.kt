/*
 * Reports failure by passing false to onReady and does nothing else.
 */
package com.alletia.optimus.datamanager

suspend private fun loginNoSocket(
    onReady: (Boolean) -> Unit
) {
    onReady(false)
}

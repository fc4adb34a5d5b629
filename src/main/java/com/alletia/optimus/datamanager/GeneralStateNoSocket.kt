/*
 * Hands onReady the fixed empty general state (false, 0, false, "") without taking any response or
 * result.
 */
package com.alletia.optimus.datamanager

val generalStateNoSocket: (onReady: (responseReceived: Boolean, numAlarms: Int, standBy: Boolean, status: String) -> Unit) -> Unit = {

    onReady ->

    val responseReceived: Boolean
    val numAlarms: Int
    val standBy: Boolean
    val status: String

    responseReceived = false
    numAlarms = 0
    standBy = false
    status = ""

    onReady(responseReceived, numAlarms, standBy, status)
}

/*
 * Ignores the response and hands onReady a fixed empty general state: not received, zero alarms,
 * not on standby and an empty status.
 */
package com.alletia.optimus.datamanager

val generalStateDemoFailed: (response: BaseResponse?, onReady: (responseReceived: Boolean, numAlarms: Int, standBy: Boolean,
status: String) -> Unit) -> Unit = {
    response, onReady ->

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

/*
 * Turns a parsed general-state result into the four values onReady expects; the response argument
 * is ignored.
 */
package com.alletia.optimus.datamanager

val generalStateDemoResult: (response: BaseResponse?, result: Any?, onReady: (responseReceived: Boolean, numAlarms: Int,
                                                                           standBy: Boolean, status: String) -> Unit) -> Unit = {
    response, result, onReady ->

    val responseReceived: Boolean
    val numAlarms: Int
    val standBy: Boolean
    val status: String

    val responseGeneralState = result as? GeneralStateResponse
    responseReceived = responseGeneralState != null
    numAlarms = responseGeneralState?.NumAlarms ?: 0
    standBy = responseGeneralState?.StandBy == 1
    status = responseGeneralState?.Status ?: ""

    onReady(responseReceived, numAlarms, standBy, status)
}

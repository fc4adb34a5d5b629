/*
 * Payload for stop requests, carrying the message id as text.
 */
package com.alletia.optimus.datamanager

data class StopRequestData(
        val MsgId: String
)

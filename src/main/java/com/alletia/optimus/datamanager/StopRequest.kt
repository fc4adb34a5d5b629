/*
 * Builds a stop set request whose data is JSON with the message id as a string.
 */
package com.alletia.optimus.datamanager

import com.alletia.skotlinextensions.json

class StopRequest(messageId: Long) : BaseRequest("stop", type = "set") {

    init {
        val requestData = StopRequestData(messageId.toString())
        data = requestData.json
    }

}

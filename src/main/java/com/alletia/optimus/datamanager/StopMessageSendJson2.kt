package com.alletia.optimus.datamanager

// The result is not used.
suspend fun stopMessageSendJson2(response: BaseResponse?, result: Any?): Unit {
    }

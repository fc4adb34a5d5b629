package com.alletia.optimus.datamanager

// The result is not used.
suspend fun stopMessageSendJson3(response: BaseResponse?): Unit {
    }

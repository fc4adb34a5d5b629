package com.alletia.optimus.datamanager

// The result is not used.
suspend fun stopMessageSendJson6(parsedResponse: BaseResponse, result: Any?): Unit {
                }

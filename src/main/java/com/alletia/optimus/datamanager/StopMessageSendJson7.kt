package com.alletia.optimus.datamanager

// The result is not used.
suspend fun stopMessageSendJson7(parsedResponse: BaseResponse?): Unit {
                    }

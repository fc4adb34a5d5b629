package com.alletia.optimus.datamanager

// The result is not used.
suspend fun stopMessageResult(parsedResponse: BaseResponse, result: Any?): Unit {
                }

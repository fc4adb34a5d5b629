package com.alletia.optimus.datamanager

// The result is not used.
suspend fun stopMessageDemoResult(response: BaseResponse?, result: Any?): Unit {
    }

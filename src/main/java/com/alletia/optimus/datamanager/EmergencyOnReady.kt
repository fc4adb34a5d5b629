package com.alletia.optimus.datamanager

/**
 * Reports success only when the status code is 200; result is not used.
 */
internal suspend fun emergencyOnReady(response: BaseResponse?, result: Any?, onReady: (Boolean, String?) -> Unit) {
    val stringResult = result as String? // could be string, could be null...
    onReady(response?.statuscode == 200, response?.description)
}

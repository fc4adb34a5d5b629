/*
 * Casts result to Int? and passes it to onReady; any non-null value that is not an Int throws
 * ClassCastException.
 */
package com.alletia.optimus.datamanager

internal fun currentSceneResult(parsedResponse: BaseResponse?, result: Any?, onReady: (Int?) -> Unit) {
    val data: Int? = result as Int?
    onReady(data)
}

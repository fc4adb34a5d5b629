/*
 * Casts result to Int? and hands it to onReady; a non-null non-Int result throws
 * ClassCastException.
 */
package com.alletia.optimus.datamanager

internal fun currentSceneDemoResult(response: BaseResponse?, result: Any?, onReady: (Int?) -> Unit) {
    val data: Int? = result as Int?
    onReady(data)
}

/*
 * Reports true to onReady when parsedResponse is non-null, otherwise false.
 */
package com.alletia.optimus.datamanager

suspend private fun loginDemoFailed(
    parsedResponse: BaseResponse?,
    onReady: (Boolean) -> Unit
) {
    onReady(parsedResponse != null)
}

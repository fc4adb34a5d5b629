/*
 * The outcome depends only on parsedResponse being non-null; result plays no part.
 */
package com.alletia.optimus.datamanager

suspend private fun loginResult(
    parsedResponse: BaseResponse?,
    result: Any?,
    onReady: (Boolean) -> Unit
) {
    onReady(parsedResponse != null)
}

/*
 * Calls onReady with an empty scene list; the parsed response is not read.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.Scene

class ScenesErrorHandler(
    private val parsedResponse: BaseResponse?,
    private val onReady: (List<Scene>) -> Unit
) {

    fun invokeSuspend() {

        onReady(emptyList())
    }
}

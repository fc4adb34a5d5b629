/*
 * Calls onReady with an empty scene list whatever response it holds.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.Scene

class ScenesEmptyHandler(
    private val response: BaseResponse?,
    private val onReady: (List<Scene>) -> Unit
) {

    fun invokeSuspend() {

        onReady(emptyList())
    }
}

/*
 * Passes the result's scene_list to onReady, or an empty list when the result or its scene_list is
 * null.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.Scene

class ScenesSuccessHandler(
    private val response: BaseResponse?,
    private val result: ScenesResponse?,
    private val onReady: (List<Scene>) -> Unit
) {

    fun invokeSuspend() {

        val scenes = result?.scene_list ?: emptyList()

        onReady(scenes)
    }
}

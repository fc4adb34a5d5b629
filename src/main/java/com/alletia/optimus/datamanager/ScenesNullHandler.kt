/*
 * Calls onReady with an empty scene list when invoked.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.Scene

class ScenesNullHandler(
    private val onReady: (List<Scene>) -> Unit
) {

    fun invokeSuspend() {

        onReady(emptyList())
    }
}

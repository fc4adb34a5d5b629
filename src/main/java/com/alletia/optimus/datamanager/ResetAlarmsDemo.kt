/*
 * In demo mode, calls onReady on the main thread and does no other work. Outside demo mode it
 * returns without calling onReady.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.skotlinextensions.elog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Suppress("ReplaceNotNullAssertionWithElvisReturn", "NAME_SHADOWING", "ReplacePutWithAssignment")
private suspend fun resetAlarms(onReady: () -> Unit) {

    try {
        if (OptimusPreferences.demoMode) {
            GlobalScope.launch(Dispatchers.Main) {
                onReady()
            }

        }
    } catch (e: Exception) {
        // A failure while reading the demo flag is only logged, and onReady is not called.
        e.apply { elog("DemoDatamanager") }
    }
}

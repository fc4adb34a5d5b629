/*
 * Callback with no arguments that clears stored alarms in a background coroutine.
 */
package com.alletia.optimus.datamanager

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal val onAlarmsNull: () -> Unit = {
    GlobalScope.launch {
        saveAlarms(null)
    }
}

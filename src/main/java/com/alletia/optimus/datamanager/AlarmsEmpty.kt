/*
 * Callback that clears stored alarms by saving a null response in background.
 */
package com.alletia.optimus.datamanager

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal val onAlarmsEmpty: (baseResponse: BaseResponse) -> Unit = {
    GlobalScope.launch {
        saveAlarms(null)
    }
}

/*
 * Casts the result to AlertsResponse, throwing on any other non-null type, then saves it in a
 * coroutine.
 */
package com.alletia.optimus.datamanager

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal val onAlarmsResult: (baseResponse: BaseResponse, result: Any?) -> Unit = { _, result ->
    val response = result as AlertsResponse?
    GlobalScope.launch {
        saveAlarms(response)
    }

}

/*
 * Wraps the reporting of a parsed prerecorded result in a coroutine block.
 */
package com.alletia.optimus.datamanager

import kotlinx.coroutines.CoroutineScope

/**
 * Success needs a non-null result whose status isn't 4; a null result reports status 0.
 */
internal fun reportPrerecorded(response: BaseResponse?, result: Any?, callback: (Boolean, Int, String?) -> Unit): suspend CoroutineScope.() -> Unit = {
    result as PrerecordedResponse?
    callback.invoke(result != null && result.status != 4, result?.status ?: 0, result?.message_error)
}

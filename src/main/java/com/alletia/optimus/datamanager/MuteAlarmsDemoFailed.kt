package com.alletia.optimus.datamanager

import kotlinx.coroutines.CoroutineScope

/**
 * Main-thread step of muteAlarms for a response without a result; it does nothing.
 */
class MuteAlarmsDemoFailed(
    val response: BaseResponse?
) : suspend (CoroutineScope) -> Unit {
    /**
     * Empty body: running this step has no effect on the response.
     */
    override suspend fun invoke(scope: CoroutineScope) {}
}

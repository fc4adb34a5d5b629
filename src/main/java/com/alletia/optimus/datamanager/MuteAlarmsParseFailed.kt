package com.alletia.optimus.datamanager

import kotlinx.coroutines.CoroutineScope

/**
 * Main-thread step of muteAlarms for a parsed response without a result; it does nothing.
 */
class MuteAlarmsParseFailed(
    val parsedResponse: BaseResponse?
) : suspend (CoroutineScope) -> Unit {
    /**
     * Empty body: running this step has no effect on the parsed response.
     */
    override suspend fun invoke(scope: CoroutineScope) {}
}

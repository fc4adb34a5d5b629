package com.alletia.optimus.datamanager

import kotlinx.coroutines.CoroutineScope

/**
 * Main-thread step of muteAlarms for a parsed response and its result; it does nothing.
 */
class MuteAlarmsResult(
    val parsedResponse: BaseResponse?,
    val result: Any?
) : suspend (CoroutineScope) -> Unit {
    /**
     * Empty body: running this step has no effect on the parsed response or result.
     */
    override suspend fun invoke(scope: CoroutineScope) {}
}

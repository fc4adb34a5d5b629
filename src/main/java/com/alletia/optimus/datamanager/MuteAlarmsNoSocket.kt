package com.alletia.optimus.datamanager

import kotlinx.coroutines.CoroutineScope

/**
 * Main-thread step of muteAlarms without a response; it does nothing.
 */
class MuteAlarmsNoSocket : suspend (CoroutineScope) -> Unit {
    /**
     * Empty body: running this step has no effect at all.
     */
    override suspend fun invoke(scope: CoroutineScope) {}
}

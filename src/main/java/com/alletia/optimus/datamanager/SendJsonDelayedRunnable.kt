package com.alletia.optimus.datamanager

import com.alletia.skotlinextensions.elog
import java.io.DataInputStream
import java.io.DataOutputStream
import kotlin.jvm.internal.Ref

/**
 * The 10 s timeout of a request: marks it timed out and closes the streams, which ends the wait
 * for the reply.
 */
class SendJsonDelayedRunnable(
    private val input: DataInputStream,
    private val output: DataOutputStream,
    private val timeout: Ref.BooleanRef
) : Runnable {
    override fun run() {
        // The flag is set before closing, so a waiter woken by the close already sees the timeout.
        timeout.element = true
        try {
            input.close()
            output.close()
        } catch (e: Exception) {
            // A close failure is only logged; the flag stays set.
            elog(e, "Socket")
        }
    }
}

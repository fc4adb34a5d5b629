package com.alletia.optimus.datamanager

// Reports a failure when no socket is available
class StartLiveNoSocket(
    private val onReady: (Boolean, Int, String) -> Unit
) {
    /**
     * Each invocation calls onReady again; nothing guards against repeated calls.
     */
    operator fun invoke() {
        // The callback shape matches StartLiveParseFailed, so callers cannot tell the two failures
        // apart.
        onReady(false, 0, "")
    }
}

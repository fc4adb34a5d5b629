package com.alletia.optimus.datamanager

// Reports a failure when the response data could not be handled
class StartLiveParseFailed(
    private val onReady: (Boolean, Int, String) -> Unit
) {
    /**
     * The message is empty rather than null, since onReady takes a non-null String.
     */
    operator fun invoke() {
        // The flags match the null-result case of StartLiveResult.
        onReady(false, 0, "")
    }
}

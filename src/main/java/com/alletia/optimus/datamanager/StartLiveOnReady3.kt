package com.alletia.optimus.datamanager

// Reports a failure when the response data could not be handled
class StartLiveOnReady3(
    private val onReady: (Boolean, Int, String) -> Unit
) {
    operator fun invoke() {
        // The flags match the null-result case of StartLiveOnReady2.
        onReady(false, 0, "")
    }
}

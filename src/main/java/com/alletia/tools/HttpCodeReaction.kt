package com.alletia.tools

data class HttpCodeReaction(
    val code: Int? = null,
    val anyCodeOtherThan: Int? = null,
    val reaction: () -> Unit
) {
    fun react(receivedCode: Int): Boolean {
        // Only code is checked; anyCodeOtherThan is never read here, so a reaction with only that
        // set never fires.
        return if (code != null && receivedCode == code) {
            reaction()
            true
        } else {
            false
        }
    }
}

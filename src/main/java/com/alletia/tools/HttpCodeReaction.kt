package com.alletia.tools

data class HttpCodeReaction(
    val code: Int? = null,
    val anyCodeOtherThan: Int? = null,
    val reaction: () -> Unit
) {
    fun react(receivedCode: Int): Boolean {
        // Fires for its own code, or for any code other than anyCodeOtherThan when that is set.
        return if ((code != null && receivedCode == code) || (anyCodeOtherThan != null && receivedCode != anyCodeOtherThan)) {
            reaction()
            true
        } else {
            false
        }
    }
}

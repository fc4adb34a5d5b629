/*
 * Runs its reaction only when a received text equals message ignoring case, reporting whether it
 * ran.
 */
package com.alletia.tools

data class MessageReaction(val message: String, val reaction: () -> Unit) {
    fun react(receivedMessage: String): Boolean {
        return if (message.equals(receivedMessage, true)) {
            reaction.invoke()
            true
        } else {
            false
        }
    }
}

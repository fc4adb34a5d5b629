/*
 * Calls onReady with an empty message list; takes no response.
 */
package com.alletia.optimus.datamanager

internal fun messagesListNoResponse(
    onReady: (List<Message>) -> Unit,
) = emptyList<Message>().run(onReady)

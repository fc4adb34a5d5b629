/*
 * Hands onReady an empty message list; the response argument is unused.
 */
package com.alletia.optimus.datamanager

internal fun messagesListFailure(
    response: BaseResponse?,
    onReady: (List<Message>) -> Unit,
) = emptyList<Message>().run(onReady)

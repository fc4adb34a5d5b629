/*
 * Hands onReady an empty message list, ignoring the parsed response.
 */
package com.alletia.optimus.datamanager

internal fun messagesListError(
    parsedResponse: BaseResponse?,
    onReady: (List<Message>) -> Unit,
) = emptyList<Message>().run(onReady)

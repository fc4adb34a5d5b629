/*
 * Passes result's messagesLists to onReady, empty when either is null; other types throw.
 */
package com.alletia.optimus.datamanager

internal fun messagesListParsed(
    parsedResponse: BaseResponse?,
    result: Any?,
    onReady: (List<Message>) -> Unit,
) = (result as MessagesResponse?)?.messagesLists.orEmpty().run(onReady)

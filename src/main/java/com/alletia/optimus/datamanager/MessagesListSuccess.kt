/*
 * Passes result's messagesLists to onReady, empty when either is null; response unused.
 */
package com.alletia.optimus.datamanager

internal fun messagesListSuccess(
    response: BaseResponse?,
    result: Any?,
    onReady: (List<Message>) -> Unit,
) = (result as MessagesResponse?)?.messagesLists.orEmpty().run(onReady)

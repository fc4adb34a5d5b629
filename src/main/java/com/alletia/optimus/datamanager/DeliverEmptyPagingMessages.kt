/*
 * Ignores the response and always passes onReady an empty message list.
 */
package com.alletia.optimus.datamanager

inline fun deliverEmptyPagingMessages(
    baseResponse: BaseResponse?,
    onReady: (List<PagingListMessage>) -> Unit
) {
    onReady.invoke(emptyList())
}

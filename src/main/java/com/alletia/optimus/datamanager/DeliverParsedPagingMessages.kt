/*
 * Casts result to PagingListResponse and hands onReady its missatges, or an empty list when result
 * or missatges is null.
 */
package com.alletia.optimus.datamanager

inline fun deliverParsedPagingMessages(
    baseResponse: BaseResponse?,
    result: Any?,
    onReady: (List<PagingListMessage>) -> Unit
) {
    val pagingResponse = result as PagingListResponse?
    val missatges = pagingResponse?.missatges ?: emptyList()

    onReady.invoke(missatges)
}

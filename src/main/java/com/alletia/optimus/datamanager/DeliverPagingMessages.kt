/*
 * Casts result to PagingListResponse and passes its missatges to onReady, or an empty list when
 * either is null.
 */
package com.alletia.optimus.datamanager

inline fun deliverPagingMessages(
    baseResponse: BaseResponse?,
    result: Any?,
    onReady: (List<PagingListMessage>) -> Unit
) {
    val pagingResponse = result as PagingListResponse?
    val missatges = pagingResponse?.missatges ?: emptyList()

    onReady.invoke(missatges)
}

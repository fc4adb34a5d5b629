/*
 * Calls onReady immediately with an empty message list.
 */
package com.alletia.optimus.datamanager

inline fun notifyEmptyPagingMessages(onReady: (List<PagingListMessage>) -> Unit) {
    onReady.invoke(emptyList())
}

/*
 * Wraps a list of paging entries under the single property missatges.
 */
package com.alletia.optimus.datamanager

data class PagingListResponse(val missatges: List<PagingListMessage>)

/*
 * Immutable value holder for one paging entry; Prerecorded defaults to null, so entries without
 * prerecorded content can omit it.
 */
package com.alletia.optimus.datamanager

data class PagingListMessage(val Id: Long, val Status: Int, val SenderIp: String, val SenderInput: Int, val InputTag: String,
                             val Type: Int, val Priority: Int,
                             val Chime: Int,
                             val Zones: List<Int>, val Groups: List<Int>,
                             val Prerecorded: PreRecorded? = null)

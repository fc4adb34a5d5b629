package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.Group

/**
 Passes the parsed group list to onReady, or an empty list when there is none
 **/
internal class GroupListCallback(private val response: BaseResponse?, private val result: Any?, private val onReady: (List<Group>) -> Unit) {

    /**
     * A null result, or a missing group_list, yields an empty list rather than null.
     */
    fun load() {
        val groupListResponse = result as GroupListResponse?
        onReady.invoke(groupListResponse?.group_list ?: emptyList())
    }
}

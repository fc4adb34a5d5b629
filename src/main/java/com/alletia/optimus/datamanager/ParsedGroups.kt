/*
 * Casts an untyped parse result to a group list response and passes its groups to the callback.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.Group

private fun sendParsedGroups(
        @Suppress("UNUSED_PARAMETER") response: BaseResponse,
        result: Any?,
        onReady: (List<Group>) -> Unit
) {
    // A null result casts to null; any other type throws ClassCastException.
    val groupResponse = result as GroupListResponse?
    val groupList = groupResponse?.group_list ?: emptyList()
    onReady(groupList)
}

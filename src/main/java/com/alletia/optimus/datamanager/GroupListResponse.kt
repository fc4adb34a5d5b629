/*
 * Carries a list of Group entries in its read-only group_list field.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.Group

data class GroupListResponse(
    val group_list: List<Group>
)

/*
 * Reports no groups to the callback; the response argument is never read.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.Group

private fun sendEmptyGroups(
        response: BaseResponse,
        onReady: (List<Group>) -> Unit
) {
    onReady(emptyList())
}

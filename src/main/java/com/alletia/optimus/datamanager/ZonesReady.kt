/*
 * Passes the zone list from a parsed ZoneResponse to the callback, or an empty list when the
 * response or its list is null.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.Zone

private fun zonesReady(
    response: BaseResponse?,
    responseObject: ZoneResponse?,
    onReady: (response: List<Zone>) -> Unit
) {
    val result = responseObject?.zone_list ?: emptyList()
    onReady(result)
}

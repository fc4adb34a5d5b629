/*
 * Builds a start_prerecorded set request whose data is JSON of the zone and group id lists, the
 * message ids wrapped in PreRecorded, and a chime flag.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.Group
import com.alletia.optimus.datamanager.model.Zone
import com.alletia.skotlinextensions.json

class StartPrerecordedRequest(
    zones: List<Zone>,
    groups: List<Group>,
    messageId: List<Int>,
    chimeEnabled: Boolean
) : BaseRequest("start_prerecorded", type = "set") {

    init {
        val zoneIds = ArrayList<Int>()
        zones.forEach {
            zoneIds.add(it.Id)
        }
        val groupIds = ArrayList<Int>()
        groups.forEach {
            groupIds.add(it.Id)
        }
        val prerecorded = PreRecorded(messageId)
        // The chime flag goes out as 1 or 0, not as a boolean.
        val inputs = StartPrerecordedRequestSet(zoneIds, groupIds, prerecorded, if (chimeEnabled) 1 else 0)
        data = inputs.json
    }
}

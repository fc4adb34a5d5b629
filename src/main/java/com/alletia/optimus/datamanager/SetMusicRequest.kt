/*
 * Builds a music set request whose data holds the zone ids, group ids, source id and on state,
 * converted by the json extension.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.Group
import com.alletia.optimus.datamanager.model.Zone
import com.alletia.skotlinextensions.json

class SetMusicRequest(zones: List<Zone>, groups: List<Group>, idSource: Int, stateOn: Boolean) :
    BaseRequest("music", type = "set") {
    init {
        // stateOn is sent as 1 for true and 0 for false.
        data = (
            MusicRequestDataSet(ArrayList(zones.map { it.Id }),
                ArrayList(groups.map { it.Id }), idSource, if (stateOn) 1 else 0).json
        )
    }
}

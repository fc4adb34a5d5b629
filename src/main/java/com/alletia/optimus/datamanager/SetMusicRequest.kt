package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.Group
import com.alletia.optimus.datamanager.model.Zone
import com.alletia.skotlinextensions.getJson

class SetMusicRequest(zones: List<Zone>, groups: List<Group>, idSource: Int, stateOn: Boolean) :
    BaseRequest(opt_get = "music", action = "set") {
    init {
        // Zones and groups are sent as id lists and the on state as 1 or 0, so false sends 0.
        setData(
            MusicRequestDataSet(ArrayList(zones.map { it.id }),
                ArrayList(groups.map { it.id }), idSource, if (stateOn) 1 else 0).getJson()
        )
    }
}

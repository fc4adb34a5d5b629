/*
 * Builds a volumes_zone request from zones, groups, a scene id and a type, then sets data from the
 * json of a ZoneRequestData.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.Group
import com.alletia.optimus.datamanager.model.Zone
import com.alletia.skotlinextensions.json

class VolumesZoneRequest(zones: List<Zone>, groups: List<Group>, sceneId: Int, type: Int) : BaseRequest("volumes_zone") {
    init {
        val builderZones = StringBuilder()
        zones.forEach {
            // A comma goes before every id except the first, so ids 3 and 7 give "3,7". An empty
            // list gives an empty string.
            if (builderZones.isNotEmpty()) builderZones.append(",")
            builderZones.append(it.Id)
        }
        val builderGroups = StringBuilder()
        groups.forEach {
            if (builderGroups.isNotEmpty()) builderGroups.append(",")
            builderGroups.append(it.Id)
        }

        // The scene id and type are sent as text.
        data = (ZoneRequestData(Zones = builderZones.toString(), Groups = builderGroups.toString(), SceneId = sceneId.toString(), Type = type.toString()).json)
    }
}

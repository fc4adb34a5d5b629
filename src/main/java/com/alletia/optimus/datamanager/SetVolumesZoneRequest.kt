package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.Group
import com.alletia.optimus.datamanager.model.Zone
import com.alletia.skotlinextensions.getJson

class SetVolumesZoneRequest(
    zones: List<Zone>,
    groups: List<Group>,
    sceneId: Int,
    type: Int,
    volumes: VolumesZoneDetails
) : BaseRequest(opt_get = "volumes_zone", action = "set") {
    init {
        // Builds comma-separated ids, e.g. zones 3, 5, 8 give "3,5,8"; no zones give "".
        var idZones = ""
        zones.forEach {
            if (idZones.isNotEmpty()) idZones = "${idZones},"
            idZones = "${idZones}${it.id}"
        }
        // Same joining for groups, so an empty group list sends an empty string.
        var idGroups = ""
        groups.forEach {
            if (idGroups.isNotEmpty()) idGroups = "${idGroups},"
            idGroups = "${idGroups}${it.id}"
        }
        // Scene id and type go as strings, and volumes as nested JSON text inside the outer JSON.
        setData(
            ZoneRequestDataSet(
                idZones,
                idGroups,
                sceneId.toString(),
                type.toString(),
                volumes.getJson()
            ).getJson()
        )
    }
}

/*
 * Builds a volumes_zone set request; the zone and group ids become comma-joined strings and go
 * into data with the scene, type and volumes.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.Group
import com.alletia.optimus.datamanager.model.Zone
import com.alletia.skotlinextensions.json

class SetVolumesZoneRequest(
    zones: List<Zone>,
    groups: List<Group>,
    sceneId: Int,
    type: Int,
    volumes: VolumesZoneDetails
) : BaseRequest("volumes_zone", type = "set") {
    init {
        var idZones = ""
        zones.forEach {
            // A comma comes only before the second and later ids, so ids 3, 5, 7 give "3,5,7", and
            // no zones give "".
            if (idZones.isNotEmpty()) idZones = "${idZones},"
            idZones = "${idZones}${it.Id}"
        }
        var idGroups = ""
        groups.forEach {
            if (idGroups.isNotEmpty()) idGroups = "${idGroups},"
            idGroups = "${idGroups}${it.Id}"
        }
        // The volumes are converted first and embedded as a string in the outer conversion.
        data = (
            ZoneRequestDataSet(
                idZones,
                idGroups,
                sceneId.toString(),
                type.toString(),
                volumes.json
            ).json
        )
    }
}

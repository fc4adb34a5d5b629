/*
 * Builds a start_live set request, version 1, whose data is JSON holding the zone and group ids, a
 * gong flag, the priority and the whole audio file in Base64.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.Group
import com.alletia.optimus.datamanager.model.Zone
import com.alletia.skotlinextensions.encodeBase64ToString
import com.alletia.skotlinextensions.json
import java.io.File

class StartLiveRequest(zones: List<Zone>, groups: List<Group>, gong: Boolean, file: File, priority: String) :
    BaseRequest("start_live", type = "set", version = "1") {

    init {
        // Ids are joined with commas and no trailing separator: ids 3 and 7 give "3,7", and an
        // empty list gives an empty string.
        val zonesString = StringBuilder()
        for (zone in zones) {
            if (zonesString.isNotEmpty()) {
                zonesString.append(",")
            }
            zonesString.append(zone.Id)
        }

        val groupsString = StringBuilder()
        for (group in groups) {
            if (groupsString.isNotEmpty()) {
                groupsString.append(",")
            }
            groupsString.append(group.Id)
        }

        // The file is read fully into memory before encoding, and FileName keeps its default.
        val requestData = StartLiveRequestData(
            zonesString.toString(),
            groupsString.toString(),
            if (gong) "1" else "0",
            priority,
            file.readBytes().encodeBase64ToString()
        )
        data = requestData.json
    }
}

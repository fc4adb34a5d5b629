/*
 * Wraps a mutable list of Zone objects under the zone_list field.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.Zone

data class ZoneResponse(
        var zone_list: MutableList<Zone>
)

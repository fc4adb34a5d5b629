/*
 * Pairs a zone's volume with its bands, which are keyed by integer.
 */
package com.alletia.optimus.datamanager

data class VolumesZoneDetails(
    val volume: Volume,
    val bands: HashMap<Int, Band>) {

    /**
     * Builds a new list from the map's values, sorted by band number.
     */
    val bandsList: List<Band>
        get() {
            val list= mutableListOf<Band>()
            for(idx in bands.keys)
                list.add(bands[idx]!!)
            return list.sortedBy { it.number }
        }

}

/*
 * Maps a JSON object keyed "0" to "9" onto ten Band fields and can return them as an ordered list.
 */
package com.alletia.optimus.datamanager.model

import com.google.gson.annotations.SerializedName

data class Bands(
        @SerializedName("0") val band0: Band,
        @SerializedName("1") val band1: Band,
        @SerializedName("2") val band2: Band,
        @SerializedName("3") val band3: Band,
        @SerializedName("4") val band4: Band,
        @SerializedName("5") val band5: Band,
        @SerializedName("6") val band6: Band,
        @SerializedName("7") val band7: Band,
        @SerializedName("8") val band8: Band,
        @SerializedName("9") val band9: Band
) {
    /**
     * List order follows the numeric keys, so index n holds the band read from key n.
     */
    fun getAll(): List<Band> {
        return listOf(band0, band1, band2, band3, band4, band5, band6, band7, band8, band9)
    }
}

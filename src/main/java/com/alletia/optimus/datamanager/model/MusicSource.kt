/*
 * Immutable record of a source with an Id, a Name, a Mode and four Int lists, read from JSON by
 * Gson.
 */
package com.alletia.optimus.datamanager.model

import com.google.gson.annotations.SerializedName

data class MusicSource(
        val Id: Int,
        val Name: String,
        val Mode: Int = 0,
        @SerializedName("ZoneAvaliabilityList")
        val ZoneAvailabilityList: List<Int> = listOf(),
        @SerializedName("GroupAvaliabilityList")
        val GroupAvailabilityList: List<Int> = listOf(),
        val ZoneActivatedList: List<Int> = listOf(),
        val GroupActivatedList: List<Int> = listOf()
)

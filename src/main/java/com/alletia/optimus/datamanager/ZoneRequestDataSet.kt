/*
 * Zone request payload made entirely of string fields; every field except Volumes has a default
 * value.
 */
package com.alletia.optimus.datamanager

data class ZoneRequestDataSet(
        val Zones: String = "",
        val Groups: String = "",
        val SceneId: String = "0",
        val Type: String = "0",
        val Volumes: String
)

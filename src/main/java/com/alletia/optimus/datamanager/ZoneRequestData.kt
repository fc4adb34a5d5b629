/*
 * Holds the request fields as strings: comma-joined zone and group ids, a scene id and a type.
 */
package com.alletia.optimus.datamanager

data class ZoneRequestData(
    val Zones: String = "",
    val Groups: String = "",
    val SceneId: String = "0",
    val Type: String = "0")

/*
 * Groups a named set of zone ids with their scenes, as the volume model that VolumeFragment sends
 * its slider changes to.
 */
package com.alletia.optimus.datamanager.model

data class VolumesZone(
    val id: Int,
    val name: String,
    val zones: List<Int>,
    val scenes: Scenes
) {
    fun update(scene: Scene?, volume: Volume, band: Band, value: Int) {

    }

    fun update(scene: Scene?, volume: Volume, value: Int) {

    }
}

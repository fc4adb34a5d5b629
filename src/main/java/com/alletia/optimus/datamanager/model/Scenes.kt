/*
 * Gson maps a JSON object with keys "0" through "7" onto eight Scene fields.
 */
package com.alletia.optimus.datamanager.model

import com.google.gson.annotations.SerializedName

data class Scenes(
    @SerializedName("0")
    val scene0: Scene,
    @SerializedName("1")
    val scene1: Scene,
    @SerializedName("2")
    val scene2: Scene,
    @SerializedName("3")
    val scene3: Scene,
    @SerializedName("4")
    val scene4: Scene,
    @SerializedName("5")
    val scene5: Scene,
    @SerializedName("6")
    val scene6: Scene,
    @SerializedName("7")
    val scene7: Scene
) {
    /**
     * Returns the eight scenes in key order, so list index i holds the scene from JSON key "i".
     */
    fun getAll(): List<Scene> = listOf(scene0, scene1, scene2, scene3, scene4, scene5, scene6, scene7)
}

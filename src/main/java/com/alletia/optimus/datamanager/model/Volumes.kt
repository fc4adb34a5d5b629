/*
 * Holds exactly three Volume entries read from JSON keys "0", "1" and "2", and exposes them in
 * that order through all.
 */
package com.alletia.optimus.datamanager.model

import com.google.gson.annotations.SerializedName

data class Volumes(@SerializedName("0") val volume0: Volume,
				   @SerializedName("1") val volume1: Volume,
				   @SerializedName("2") val volume2: Volume) {
	
	val all: List<Volume> get() = listOf(volume0, volume1, volume2)
}

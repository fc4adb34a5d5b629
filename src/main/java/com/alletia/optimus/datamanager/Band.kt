/*
 * Describes one numbered, named band whose gain can change while its limits stay fixed.
 */
package com.alletia.optimus.datamanager

data class Band(
    val number: Int,
    val name: String,
    var gain: Int,
    val gain_max: Int,
    val gain_min: Int
)

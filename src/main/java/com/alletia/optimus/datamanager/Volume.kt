/*
 * Holds an adjustable gain together with its fixed lower and upper limits.
 */
package com.alletia.optimus.datamanager

data class Volume(
    var gain: Int,
    val gain_min: Int,
    val gain_max: Int)

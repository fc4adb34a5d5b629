/*
 * Volume settings record where only gain is mutable, with maxgain and mingain beside it.
 */
package com.alletia.optimus.datamanager.model

data class Volume(
        val type: Int,
        val name: String,
        val units: Int,
        var gain: Int,
        val maxgain: Int,
        val mingain: Int,
        val bands: Bands
)

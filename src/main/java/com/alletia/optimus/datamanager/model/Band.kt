/*
 * One band's gain, frequency and q settings, each paired with minimum and maximum bounds; only
 * gain can change.
 */
package com.alletia.optimus.datamanager.model

data class Band(
        val name: String,
        val number: Int,
        val type: Int,
        var gain: Int,
        val gain_min: Int,
        val gain_max: Int,
        val frequency: Int,
        val frequency_min: Int,
        val frequency_max: Int,
        val q: Int,
        val q_min: Int,
        val q_max: Int
)

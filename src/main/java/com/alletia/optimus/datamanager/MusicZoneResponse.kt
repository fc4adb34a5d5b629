/*
 * Carries one zone's reply value and its error text inside a MusicResponse list.
 */
package com.alletia.optimus.datamanager

data class MusicZoneResponse(
        val zone: Int,
        val reply: Int,
        val zone_error: String)

/*
 * Holds the reply for one music source, with one MusicZoneResponse per zone entry.
 */
package com.alletia.optimus.datamanager

data class MusicResponse(
        val idSource: Int,
        val errorZones: Int,
        val response_list: List<MusicZoneResponse>
)

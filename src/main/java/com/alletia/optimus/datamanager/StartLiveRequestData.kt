/*
 * Payload for start_live, all strings; FileName is recording.m4a unless one is passed.
 */
package com.alletia.optimus.datamanager

data class StartLiveRequestData(
    val Zones: String,
    val Groups: String,
    val Gong: String,
    val Priority: String,
    val Base64: String,
    val FileName: String = "recording.m4a"
)

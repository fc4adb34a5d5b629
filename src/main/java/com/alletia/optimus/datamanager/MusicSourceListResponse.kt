/*
 * Wraps the list of MusicSource entries so the whole list arrives as one response object.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.MusicSource

data class MusicSourceListResponse(val music_source_list: List<MusicSource>)

/*
 * Payload for start_prerecorded; the body fields are fixed, and Priority is read from
 * OptimusPreferences as each instance is built.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.classes.OptimusPreferences

data class StartPrerecordedRequestSet (
        val Zones: List<Int>,
        val Groups: List<Int>,
        val Prerecorded: PreRecorded,
        val Chime: Int
) {
    val SenderInput = -1
    val Id = -1
    val Priority = OptimusPreferences.priorityPrerecorded
    val InputTag = ""
    val Type = 1
}

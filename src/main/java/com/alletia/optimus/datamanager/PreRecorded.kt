/*
 * Describes prerecorded playback; period, repetitions and interval take defaults from
 * OptimusPreferences whenever an object is built without them.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.classes.OptimusPreferences

data class PreRecorded(val messages: List<Int>,
                       val period: Int = OptimusPreferences.delayRepetitions, val sequence: Int = 0, val repetitions: Int = OptimusPreferences.repetitions, val start_time: Long = 0, val playing_message: Int = 0, val stop_time: Long = 0, val interval: Int = OptimusPreferences.delayStart,
                       //Multiple
                       val messages_names: List<String>? = null) {

    /**
     * Null when there are no names or playing_message is out of range, e.g. index 2 with two
     * names.
     */
    val name: String? get() = messages_names?.getOrNull(playing_message)

    /**
     * True only with two or more names; a null list counts as zero.
     */
    fun isMultiple() = (messages_names?.size ?: 0) > 1
}

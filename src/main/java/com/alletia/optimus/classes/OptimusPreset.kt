/*
 * Pairs a name with a list of integers and defines the fixed PRESETS table of nineteen such
 * entries, each holding ten values. sameAs lets a caller check whether a given list matches a
 * preset exactly, for example to find which preset, if any, fits the current values.
 */
package com.alletia.optimus.classes

data class OptimusPreset(val name: String, val values: List<Int>) {
    /**
     * Returns true only when the sizes match and every position holds the same value; it stops at
     * the first difference. Two empty lists match.
     */
    fun sameAs(list: List<Int>): Boolean {
        if (values.size == list.size) {
            var changed = false
            for (x in 0 until values.size) {
                if (values[x] != list[x]) {
                    changed = true
                    break
                }
            }

            return !changed
        }

        return false
    }

}

/**
 * Headphones and Laptop Speakers differ only in their last value (9 against 10), so a list ending
 * in 10 matches Laptop Speakers only.
 */
val PRESETS = listOf(
    OptimusPreset("Default", listOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0)),
    OptimusPreset("Classical", listOf(0, 0, 0, 0, 0, 0, 4, -4, -4, -6)),
    OptimusPreset("Club", listOf(0, 0, 5, 3, 3, 3, 2, 0, 0, 0)),
    OptimusPreset("Dance", listOf(6, 4, 1, 0, 0, -4, -4, -4, 0, 0)),
    OptimusPreset("Full Bass", listOf(5, 6, 6, 3, 1, -2, -5, -6, -7, -7)),
    OptimusPreset("Full Bass&Treble", listOf(4, 3, 0, -4, -3, 1, 5, 7, 7, 7)),
    OptimusPreset("Full Treble", listOf(-6, -6, -6, -2, 1, 7, 10, 10, 10, 10)),
    OptimusPreset("Headphones", listOf(3, 7, 3, -2, -1, 1, 3, 6, 8, 9)),
    OptimusPreset("Laptop Speakers", listOf(3, 7, 3, -2, -1, 1, 3, 6, 8, 10)),
    OptimusPreset("Large Hall", listOf(6, 6, 3, 3, 0, -3, -3, -3, 0, 0)),
    OptimusPreset("Live", listOf(-3, 0, 2, 3, 3, 3, 2, 1, 1, 1)),
    OptimusPreset("Party", listOf(4, 4, 0, 0, 0, 0, 0, 0, 4, 4)),
    OptimusPreset("Pop", listOf(1, 3, 4, 5, 3, 0, -1, -1, 1, 1)),
    OptimusPreset("Reggae", listOf(0, 0, 0, -4, 0, 4, 4, 0, 0, 0)),
    OptimusPreset("Rock", listOf(5, 3, -3, -5, -2, 2, 5, 7, 7, 7)),
    OptimusPreset("Ska", listOf(-1, -3, -2, 0, 2, 4, 5, 6, 7, 6)),
    OptimusPreset("Soft", listOf(3, 1, 0, -1, 0, 2, 5, 6, 7, 7)),
    OptimusPreset("Soft Rock", listOf(2, 2, 1, 0, -2, -3, -2, 0, 1, 5)),
    OptimusPreset("Techno", listOf(5, 3, 0, -3, -3, 0, 5, 6, 6, 5))
)

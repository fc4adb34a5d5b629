package com.alletia.tools

import kotlin.math.max

/**
 * Never returns less than 100 MiB (104857600); an unreadable or smaller property falls back to
 * that.
 */
fun getPanelFrameSize(): Int {
    val value =
        SystemProperties.read("ro.hwui.max_texture_allocation_size", "${100 * 1024 * 1024}")?.toIntOrNull()
    return max(value ?: 0, 100 * 1024 * 1024)
}

val MAX_BITMAP_SIZE: Int by lazy { getPanelFrameSize() }

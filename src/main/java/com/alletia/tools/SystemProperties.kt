package com.alletia.tools

import kotlin.math.max

/**
 * Reads Android's system properties through the hidden android.os.SystemProperties.
 */
object SystemProperties {
    /** The property's value, def when it is unset, or null when it can't be read. */
    fun read(key: String, def: String): String? = try {
        // The class is hidden from the public SDK, so it is reached by reflection; any failure to
        // find or call it gives null.
        Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java, String::class.java)
            .invoke(null, key, def) as String?
    } catch (e: Exception) {
        null
    }
}

/**
 * Never returns less than 100 MiB (104857600); an unreadable or smaller property falls back to
 * that.
 */
fun getPanelFrameSize(): Int {
    val value =
        SystemProperties.read("ro.hwui.max_texture_allocation_size", "${100 * 1024 * 1024}")?.toIntOrNull()
    // An unparsable value also counts as 0 here, so the result is at least 104857600.
    return max(value ?: 0, 100 * 1024 * 1024)
}

/**
 * Read once, on first use; later changes to the property are not seen.
 */
val MAX_BITMAP_SIZE: Int by lazy { getPanelFrameSize() }

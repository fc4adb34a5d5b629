package com.alletia.tools

/**
 * Reads Android's system properties through the hidden android.os.SystemProperties.
 */
object SystemProperties {
    /** The property's value, def when it is unset, or null when it can't be read. */
    fun read(key: String, def: String): String? = try {
        Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java, String::class.java)
            .invoke(null, key, def) as String?
    } catch (e: Exception) {
        null
    }
}

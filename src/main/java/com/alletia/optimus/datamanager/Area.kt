/*
 * Wraps one area identifier string as an immutable value.
 */
package com.alletia.optimus.datamanager

data class Area(
        val AreaId: String
)

/*
 * Plain mutable record of an ip, name and area, Serializable for Java serialization.
 */
package com.alletia.optimus.datamanager.model

import java.io.Serializable

data class Equipment(
        var ip: String,
        var name: String,
        var area: Int
) : Serializable

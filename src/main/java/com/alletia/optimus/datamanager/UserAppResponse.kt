/*
 * Holds a user's app settings as returned by the server: permissions, priorities, equipment, the
 * emergency pin, optional auth credentials and zone and group filters.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.Equipment

data class UserAppResponse(
    var permissions: Int,
    var priority: Int,
    var priorityLive: Int,
    var priorityPrerecorded: Int,
    var equips: List<Equipment>,
    var EmergencyPin: String,
    var language : String? = null,
    var jsonAuthActive : Int = 0,
    var jsonAuthUser : String? = null,
    var jsonAuthPwd : String? = null,
    var jsonAuthTimeout : Int = 60,
    var zonesFilter :Int = 0,
    var groupsFilter :Int = 0,
    var zonesAllowed :List<Int> = emptyList(),
    var groupsAllowed :List<Int> = emptyList())
{
    /**
     * Returns an OptimusAuth only when jsonAuthActive equals 1, with a null user or password
     * turned into an empty string. Any other value gives null.
     */
    val auth get() = if(jsonAuthActive == 1) OptimusAuth(jsonAuthUser ?: "", jsonAuthPwd ?: "") else null
}

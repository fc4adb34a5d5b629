/*
 * Carries an alarm count, a standby value and a status string.
 */
package com.alletia.optimus.datamanager

data class GeneralStateResponse(
    var NumAlarms: Int,
    var StandBy: Int,
    var Status: String
)

/*
 * Sets the user app settings to their defaults with literal values: priorities 0, an empty
 * emergency PIN, the device locale, no permissions, no auth and no zone or group filters. It then
 * calls onReady with a null response and no equipment.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.classes.OptimusApplication
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.datamanager.model.Equipment
import com.alletia.sbaseobjects.objects.SFragmentActivity
import java.util.Locale

fun OptimusPreferences.Companion.resetUserAppPreferencesDefault(onReady: ((parsedResponse: BaseResponse?, equips: List<Equipment>) -> Unit)) {
    priorityLive = 0
    priorityPrerecorded = 0
    emergencyPin = ""
    SFragmentActivity.setLocale(OptimusApplication.app, Locale.getDefault().language)

    // Same checks as for an empty permission mask
    alarmsEnabled = 0x000 == 1
    volumesEnabled = 0x000 == 0x2
    bgmEnabled = 0x000 == 0x4
    prerecordedEnabled = 0x000 == 0x8
    emergencyEnabled = 0x000 == 0x10
    liveEnabled = 0x000 == 0x20
    activeEnabled = 0x000 == 0x40
    scenesModifyEnabled = 0x000 == 0x80
    // With a zero mask neither filter bit pattern matches, so filterZones and filterGroups are
    // false and filterAll is true.
    filterZones = 0x000 == 0x300
    filterGroups = !filterZones && 0x000 == 0x200
    filterAll = !filterGroups && !filterZones
    attenuatorEnabled = 0x000 == 0x400

    jsonAuthActive = false
    auth = null

    zonesFiltered = false
    groupsFiltered = false
    filteredZones = emptyList()
    filteredGroups = emptyList()

    onReady(null, emptyList())
}

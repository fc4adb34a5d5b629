/*
 * Resets the user app settings to the same values applyUserApp stores for a null response, then
 * calls onReady with no parsed response and no equipment.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.classes.OptimusApplication
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.datamanager.model.Equipment
import com.alletia.sbaseobjects.objects.SFragmentActivity
import java.util.Locale

fun OptimusPreferences.Companion.resetUserAppPreferences(onReady: ((parsedResponse: BaseResponse?, equips: List<Equipment>) -> Unit)) {
    // Each null ?: fallback always yields its right side, so these are plain defaults.
    priorityLive = null ?: 0
    priorityPrerecorded = null ?: 0
    emergencyPin = null ?: ""
    SFragmentActivity.setLocale(OptimusApplication.app, null ?: Locale.getDefault().language)

    // Same checks as for an empty permission mask
    alarmsEnabled = 0x000 == 1
    volumesEnabled = 0x000 == 0x2
    bgmEnabled = 0x000 == 0x4
    prerecordedEnabled = 0x000 == 0x8
    emergencyEnabled = 0x000 == 0x10
    liveEnabled = 0x000 == 0x20
    activeEnabled = 0x000 == 0x40
    scenesModifyEnabled = 0x000 == 0x80
    // Every comparison has 0 on the left, so all flags here are false and filterAll ends true.
    filterZones = 0x000 == 0x300
    filterGroups = !filterZones && 0x000 == 0x200
    filterAll = !filterGroups && !filterZones
    attenuatorEnabled = 0x000 == 0x400

    jsonAuthActive = (0 == 1)
    auth = null ?: null

    zonesFiltered = (0 == 1)
    groupsFiltered = (0 == 1)
    filteredZones = emptyList()
    filteredGroups = emptyList()

    onReady(null, emptyList())
}

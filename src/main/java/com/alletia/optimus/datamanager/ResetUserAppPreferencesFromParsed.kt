/*
 * Clears the user app settings to the same defaults as the other resets, but forwards the given
 * non-null parsedResponse to onReady with an empty equipment list. The caller keeps the parsed
 * response while the stored user app values are cleared.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.classes.OptimusApplication
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.datamanager.model.Equipment
import com.alletia.sbaseobjects.objects.SFragmentActivity
import java.util.Locale

fun OptimusPreferences.Companion.resetUserAppPreferencesFromParsed(parsedResponse: BaseResponse, onReady: ((parsedResponse: BaseResponse?, equips: List<Equipment>) -> Unit)) {
    priorityLive = 0
    priorityPrerecorded = 0
    emergencyPin = ""
    SFragmentActivity.setLocale(OptimusApplication.app, Locale.getDefault().language)

    alarmsEnabled = false
    volumesEnabled = false
    bgmEnabled = false
    prerecordedEnabled = false
    emergencyEnabled = false
    liveEnabled = false
    activeEnabled = false
    scenesModifyEnabled = false
    // Same filter checks as for an empty permission mask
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

    onReady(parsedResponse, emptyList())
}

/*
 * Copies the user-app reply into OptimusPreferences, then hands the equipment list to onReady, so
 * callers can read the stored preferences once onReady runs. A null message resets every field
 * below to zero, empty or false, and the locale falls back to the device language.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.classes.OptimusApplication
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.datamanager.model.Equipment
import com.alletia.sbaseobjects.objects.SFragmentActivity

import java.util.Locale

internal fun applyUserApp(response: BaseResponse?, message: UserAppResponse?, onReady: (BaseResponse?, List<Equipment>) -> (Unit)) {
    OptimusPreferences.priorityLive = message?.priorityLive ?: 0
    OptimusPreferences.priorityPrerecorded = message?.priorityPrerecorded ?: 0
    OptimusPreferences.emergencyPin = message?.EmergencyPin ?: ""

    // Each bit of perms turns one feature on. A null message gives 0, which turns all of them off.
    val perms = message?.permissions ?: 0

    SFragmentActivity.setLocale(OptimusApplication.app, message?.language ?: Locale.getDefault().language)
    OptimusPreferences.alarmsEnabled = perms.and(1) == 1
    OptimusPreferences.volumesEnabled = perms.and(2) == 2
    OptimusPreferences.bgmEnabled = perms.and(4) == 4
    OptimusPreferences.prerecordedEnabled = perms.and(8) == 8
    OptimusPreferences.emergencyEnabled = perms.and(16) == 16
    OptimusPreferences.liveEnabled = perms.and(32) == 32
    OptimusPreferences.activeEnabled = perms.and(64) == 64
    OptimusPreferences.scenesModifyEnabled = perms.and(128) == 128
    // Bits 256 and 512 together choose the filter mode. 768 means zones, 512 alone means groups,
    // and 256 alone or neither bit means all. For example, perms 512 gives filterZones false
    // because 512 and 768 is 512, so filterGroups becomes true.
    OptimusPreferences.filterZones = perms.and(768) == 768
    OptimusPreferences.filterGroups = OptimusPreferences.filterZones.not() && perms.and(512) == 512
    OptimusPreferences.filterAll = OptimusPreferences.filterGroups.not() && OptimusPreferences.filterZones.not()
    OptimusPreferences.attenuatorEnabled = perms.and(1024) == 1024
    OptimusPreferences.jsonAuthActive = message?.jsonAuthActive == 1
    OptimusPreferences.auth = message?.auth

    OptimusPreferences.zonesFiltered = message?.zonesFilter == 1
    OptimusPreferences.groupsFiltered = message?.groupsFilter == 1

    OptimusPreferences.filteredZones = message?.zonesAllowed ?: listOf()
    OptimusPreferences.filteredGroups = message?.groupsAllowed ?: listOf()

    val equips = message?.equips ?: listOf()
    onReady(response, equips)
}

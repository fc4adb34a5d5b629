/*
 * Copies a user app response into the OptimusPreferences companion settings and decodes its
 * permission bit mask into feature flags. It then hands the parsed response and the response's
 * equipment to onReady. A null response stores every default and passes an empty equipment list.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.classes.OptimusApplication
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.datamanager.model.Equipment
import com.alletia.sbaseobjects.objects.SFragmentActivity
import java.util.Locale

fun OptimusPreferences.Companion.applyUserApp(parsedResponse: BaseResponse?, response: Any?, onReady:
     ((parsedResponse: BaseResponse?, equips: List<Equipment>) -> Unit)) {
    (response as UserAppResponse?).let {
        priorityLive = it?.priorityLive ?: 0
        priorityPrerecorded = it?.priorityPrerecorded ?: 0
        emergencyPin = it?.EmergencyPin ?: ""

        // Permissions are a bit mask, one bit per feature
        val perms = it?.permissions ?: 0
        SFragmentActivity.setLocale(OptimusApplication.app, it?.language ?: Locale.getDefault().language)

        alarmsEnabled = (perms and 1) == 1
        volumesEnabled = (perms and 0x2) == 0x2
        bgmEnabled = (perms and 0x4) == 0x4
        prerecordedEnabled = (perms and 0x8) == 0x8
        emergencyEnabled = (perms and 0x10) == 0x10
        liveEnabled = (perms and 0x20) == 0x20
        activeEnabled = (perms and 0x40) == 0x40
        scenesModifyEnabled = (perms and 0x80) == 0x80
        // Zone and group filters share bits 0x100 and 0x200: both set means zones, only 0x200
        // means groups, and anything else leaves filterAll true. For example, mask 0x2A0 gives
        // groups, live and scenes modify.
        filterZones = (perms and 0x300) == 0x300
        filterGroups = !filterZones && (perms and 0x200) == 0x200
        filterAll = !filterGroups && !filterZones
        attenuatorEnabled = (perms and 0x400) == 0x400

        jsonAuthActive = (it?.jsonAuthActive == 1)
        auth = it?.auth

        zonesFiltered = (it?.zonesFilter == 1)
        groupsFiltered = (it?.groupsFilter == 1)
        filteredZones = it?.zonesAllowed ?: emptyList()
        filteredGroups = it?.groupsAllowed ?: emptyList()

        // Called last, so the callback sees every setting already stored.
        onReady(parsedResponse, it?.equips ?: emptyList())
    }
}

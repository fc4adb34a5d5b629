/*
 * Carries a list of Equipment entries in its equipment_list field.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.Equipment

data class EquipmentResponse(
    var equipment_list: List<Equipment>
)

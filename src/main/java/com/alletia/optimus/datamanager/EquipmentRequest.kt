/*
 * Builds an "equipment" command whose JSON data carries the IP from OptimusPreferences.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.classes.OptimusPreferences

class EquipmentRequest : BaseRequest(
    command = "equipment",
    data = "{\"ip\": \"${OptimusPreferences.ip}\"}")

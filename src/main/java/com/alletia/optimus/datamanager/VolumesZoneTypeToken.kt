/*
 * Captures the VolumesZone type as a Gson TypeToken for deserialization.
 */
package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken
import com.alletia.optimus.datamanager.model.VolumesZone

class VolumesZoneTypeToken : TypeToken<VolumesZone>()

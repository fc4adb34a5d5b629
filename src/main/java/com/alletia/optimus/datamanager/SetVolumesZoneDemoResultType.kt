/*
 * Captures VolumesZone as the type a Gson parse should produce.
 */
package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken
import com.alletia.optimus.datamanager.model.VolumesZone

class SetVolumesZoneDemoResultType : TypeToken<VolumesZone>()

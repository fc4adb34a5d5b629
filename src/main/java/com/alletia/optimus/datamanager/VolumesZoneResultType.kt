/*
 * Same captured VolumesZoneDetails type as VolumesZoneDemoResultType, for Gson parsing.
 */
package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

class VolumesZoneResultType : TypeToken<VolumesZoneDetails>()

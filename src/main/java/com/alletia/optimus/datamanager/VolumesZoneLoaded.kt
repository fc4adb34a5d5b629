/*
 * Forwards the loaded zone volume details, possibly null, unchanged to onReady.
 */
package com.alletia.optimus.datamanager

suspend fun volumesZoneLoaded(response: BaseResponse, volumesZoneDetails: VolumesZoneDetails?, onReady: (VolumesZoneDetails?) -> Unit) {
    onReady(volumesZoneDetails)
}

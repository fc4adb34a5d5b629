/*
 * Handles a failed zone volume response by ignoring it and passing null.
 */
package com.alletia.optimus.datamanager

suspend fun volumesZoneFailed(response: BaseResponse, onReady: (VolumesZoneDetails?) -> Unit) {
    onReady(null)
}

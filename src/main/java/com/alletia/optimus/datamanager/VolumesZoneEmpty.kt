/*
 * Reports an empty zone volume result by passing null to onReady.
 */
package com.alletia.optimus.datamanager

suspend fun volumesZoneEmpty(onReady: (VolumesZoneDetails?) -> Unit) {
    onReady(null)
}

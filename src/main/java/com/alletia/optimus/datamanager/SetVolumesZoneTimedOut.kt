/*
 * Invoking it reports a timed-out zone volume request as a null VolumesZone.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.VolumesZone

class SetVolumesZoneTimedOut(private val onReady: (VolumesZone?) -> Unit) {
    operator fun invoke() {
        onReady(null)
    }
}

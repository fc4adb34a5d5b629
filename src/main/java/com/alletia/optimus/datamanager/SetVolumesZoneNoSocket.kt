/*
 * Invoking it hands onReady null when no socket is available.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.VolumesZone

class SetVolumesZoneNoSocket(private val onReady: (VolumesZone?) -> Unit) {
    operator fun invoke() {
        onReady(null)
    }
}

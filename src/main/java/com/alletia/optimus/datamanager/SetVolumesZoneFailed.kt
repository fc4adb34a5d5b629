/*
 * Invoking it reports the failed zone volume request as a null VolumesZone.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.VolumesZone

class SetVolumesZoneFailed(
    private val onReady: (VolumesZone?) -> Unit
) {
    operator fun invoke() {
        onReady(null)
    }
}

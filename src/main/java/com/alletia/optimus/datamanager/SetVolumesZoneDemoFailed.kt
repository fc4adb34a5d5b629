/*
 * Wraps the failure path, and invoking it hands onReady a null VolumesZone whatever the response
 * holds.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.VolumesZone

class SetVolumesZoneDemoFailed(
    private val response: BaseResponse?,
    private val onReady: (VolumesZone?) -> Unit
) {
    operator fun invoke() {
        onReady(null)
    }
}

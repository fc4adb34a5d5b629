/*
 * Invoking it casts the result to VolumesZone for onReady, and a different non-null type throws
 * ClassCastException.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.VolumesZone

class SetVolumesZoneDemoResult(private val response: BaseResponse?, private val result: Any?, private val onReady: (VolumesZone?) -> Unit) {
    operator fun invoke() {
        onReady(result as VolumesZone?)
    }
}

/*
 * Invoking it passes the result, cast to VolumesZone, to onReady; null passes through and other
 * types throw.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.VolumesZone

class SetVolumesZoneResult(private val parsedResponse: BaseResponse, private val result: Any?, private val onReady: (VolumesZone?) -> Unit) {
    operator fun invoke() {
        onReady(result as VolumesZone?)
    }
}

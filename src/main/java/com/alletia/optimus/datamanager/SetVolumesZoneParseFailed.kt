/*
 * Invoking it hands onReady null regardless of the parsed response it holds.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.VolumesZone

class SetVolumesZoneParseFailed(
    private val parsedResponse: BaseResponse?,
    private val onReady: (VolumesZone?) -> Unit
) {
    operator fun invoke() {
        onReady(null)
    }
}

package com.alletia.optimus.datamanager

/**
 * baseResponse is ignored; onReady always gets null.
 */
fun musicSendJson3(baseResponse: BaseResponse?, onReady: (MusicResponse?) -> Unit) {
    onReady.invoke(null)
}

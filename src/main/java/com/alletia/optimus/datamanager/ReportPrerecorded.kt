package com.alletia.optimus.datamanager

import kotlinx.coroutines.CoroutineScope

internal fun reportPrerecorded(reply: BaseResponse?, reply2: Any?, callback: (Boolean, Int, String?) -> Unit): suspend CoroutineScope.() -> Unit = {
    reply2 as PrerecordedResponse?
    callback.invoke(reply2 != null && reply2.status != 4, reply2?.status ?: 0, reply2?.message_error)
}

package com.alletia.tools

import android.os.Looper
import android.util.Log
import com.alletia.skotlinextensions.elog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call

/**
 * Null input reaches action only when allowNullResponse is true; a critical error skips action and
 * calls onCriticalError instead.
 */
fun <T : BaseResponse> T?.runIfValid(allowNullResponse: Boolean = true, action: (T?, Boolean) -> Unit) {
    try {
        if (this == null && !allowNullResponse) {
            Log.d("BaseResponse", "Disallowed null response")
        } else if (this != null && isCriticalError()) {
            onCriticalError()
        } else {
            action(this, safeIsOk)
        }
    } catch (e: Exception) {
        // Exceptions thrown by action are also caught here and only logged, so callers never see
        // them.
        Log.e(this?.javaClass?.simpleName ?: "BaseResponse", "Error: ${e.localizedMessage}", e)
    }
}

fun <T : BaseResponse> T.getHttpCodeReaction(code: Int): HttpCodeReaction {
    return HttpCodeReaction(code) { triggerDoNotContinue = true }
}

fun <T : BaseResponse> T.getHttpCodeReactionanyOther(code: Int): HttpCodeReaction {
    return HttpCodeReaction(anyCodeOtherThan = code) { triggerDoNotContinue = true }
}

fun <T : BaseResponse> T.getMessageReaction(message: String): MessageReaction {
    return MessageReaction(message) { triggerDoNotContinue = true }
}

val BaseResponse?.safeIsOk: Boolean get() = this != null && isOk

fun BaseResponse?.safeMessage(defaultMessage: String): String {
    // An empty message is treated like a missing one and falls back to defaultMessage.
    return if (this?.message.isNullOrEmpty()) defaultMessage else this?.message ?: defaultMessage
}

inline fun <reified T> Call<T>.get(
    scope: CoroutineScope? = null,
    crossinline action: (T?) -> Unit
) {
    // On the main thread execute() would block the UI, so the call runs on an IO coroutine and the
    // result is handed back on Main; the scope argument is ignored on this path.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        // The call must not run on the main thread
        CoroutineScope(Dispatchers.IO).launch {
            val result = try {
                this@get.execute().getBodyOrError<T>()
            } catch (e: Exception) {
                elog(e, this@get.javaClass.simpleName ?: "Unknown")
                null
            }
            withContext(Dispatchers.Main) { action(result) }
        }
    } else {
        // Execute the call in the current thread and deliver the result on the given scope
        val result = try {
            execute().getBodyOrError<T>()
        } catch (ex: Exception) {
            elog(
                ex,
                this@get.javaClass.simpleName ?: "Unknown"
            )
            null
        }
        (scope ?: CoroutineScope(Dispatchers.Main)).launch {
            action(result)
        }
    }
}

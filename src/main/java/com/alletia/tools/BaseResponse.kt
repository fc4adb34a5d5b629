package com.alletia.tools

import android.util.Log
import com.alletia.skotlinextensions.elog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call

/**
 * Base of the JSON responses that the Retrofit helpers read. The helpers fill httpCode and
 * httpMessage from the HTTP response and run the reactions that a subclass lists.
 */
open class BaseResponse {
    var message: String = ""
    var httpCode: Int = -1
    var httpMessage: String? = null
    // Set by the reactions of getHttpCodeReaction and the like: the response must not go on.
    var triggerDoNotContinue: Boolean = false

    open val isOk: Boolean get() = httpCode in 200..299
    open val isCriticalError: Boolean get() = triggerDoNotContinue
    open val httpCodeReactions: List<HttpCodeReaction> get() = emptyList()
    open val messageReactions: List<MessageReaction> get() = emptyList()

    /** What to run once a response has been handled; null runs nothing. */
    open fun onOkReaction(): (() -> Unit)? = null

    /** Called by runIfValid instead of its action when the response is a critical error. */
    open fun onCriticalError() {}
}

/**
 * Null input reaches action only when allowNullResponse is true; a critical error skips action and
 * calls onCriticalError instead.
 */
fun <T : BaseResponse> T?.runIfValid(allowNullResponse: Boolean = true, action: (T?, Boolean) -> Unit) {
    try {
        if (this == null && !allowNullResponse) {
            Log.d("BaseResponse", "Disallowed null response")
        } else if (this != null && isCriticalError) {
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

/**
 * Runs the call and hands its body, or its error body parsed as [T], to action on the main thread.
 * Call<T>.get and backgroundGet run it in an IO coroutine when they are called on the main thread.
 */
suspend inline fun <reified T> getBodyOrErrorBlock(call: Call<T>, noinline action: (T?) -> Unit) {
    val result = try {
        call.execute().getBodyOrError<T>()
    } catch (e: Exception) {
        elog(e, call.javaClass.simpleName ?: "Unknown")
        null
    }
    withContext(Dispatchers.Main) { action(result) }
}

/*
 * Runs Retrofit calls synchronously with retries and turns each response into a value of the
 * reified type T, falling back to parsing the error body, or an empty JSON object, as T.
 * getSuspend builds a fresh call per attempt and picks the thread to run it on; executeCall does
 * the blocking execute, fills the HTTP code and message on BaseResponse results, and runs their
 * reactions. runReactions chooses a code reaction before a message reaction, and the two parse
 * helpers turn any parse failure into null.
 */
package com.alletia.tools

import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alletia.skotlinextensions.elog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Response
import java.lang.reflect.Type

//region HTTP

/**
 * Runs the call built by [function], building and running a new one while the result is null,
 * at most [retries] times. On the main thread the call is launched in [scope] when given,
 * otherwise it runs on the IO dispatcher.
 */
suspend inline fun <reified T> getSuspend(noinline function: () -> Call<T>, scope: CoroutineScope? = null, retries: Int = 3): T? {
    var result: T? = null
    // The do-while always runs at least once, so retries of 0 or below still make one attempt;
    // retries = 3 allows up to three calls.
    var retriesLeft = retries
    do {
        // A new Call is built on every pass because a Retrofit Call can be executed only once.
        val call: Call<T> = function()
        Log.i("BaseResponse", "Generated new call: $call")
        retriesLeft--
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (scope != null) {
                // Awaited, so the loop test sees this call's result
                scope.launch {
                    result = executeCall(call, function)
                }.join()
            } else {
                withContext(Dispatchers.IO) {
                    result = executeCall(call, function)
                }
            }
        } else {
            result = executeCall(call, function)
        }
        if (result == null) {
            Log.w("BaseResponse", "Null response, autorepeat attempts remaining: $retriesLeft, isCancelced[${call.isCanceled}], isExecuted[${call.isExecuted}]")
        }
    } while (retriesLeft > 0 && result == null)
    Log.i("BaseResponse", "Returning: $result")
    return result
}

@PublishedApi
internal inline fun <reified T> executeCall(call: Call<T>, noinline function: () -> Call<T>): T? {
    try {
        val response: Response<T>? = call.execute()
        try {
            var result: T? = response?.body()
            // The error body is read once, here, because a response body stream can be consumed
            // only once and it is needed in two later branches.
            val errorText: String? = response?.errorBody()?.string()
            // A response without a body counts as a failure, even with a success code.
            if (response != null && result != null) {
                (result as? BaseResponse)?.let {
                    it.httpCode = response.code()
                    it.httpMessage = response.message()
                }
            } else {
                result = null
            }
            if (result == null) {
                // The anonymous TypeToken keeps T's full generic type, so Gson can build lists and
                // other generic results.
                val type: Type = object : TypeToken<T>() {}.type
                val errorBody: String = errorText ?: "{}"
                // If the error body does not fit T, parsing logs and yields null, and "{}" is
                // parsed instead, giving a T with default fields; its httpCode is -1 when there
                // was no response at all.
                result = errorBody.parseJson<T>(type) ?: "{}".parseJson<T>(type)
                (result as? BaseResponse)?.let {
                    it.httpCode = response?.code() ?: -1
                    it.httpMessage = response?.message()
                }
            }
            if (result == null) {
                // The error body read above; only reached when even "{}" gave no T
                val errorResponse: BaseResponse? = (errorText ?: "{}").parseToBaseResponse()
                Log.d("BaseResponse", "ErrorBody: $errorResponse, Type: BaseResponse")
                if (errorResponse != null) {
                    errorResponse.httpCode = response?.code() ?: -1
                    errorResponse.httpMessage = response?.message()
                    errorResponse.runReactions()
                    // Only a critical error body goes on to the log below; any other one ends with null
                    if (!errorResponse.isCriticalError) {
                        return null
                    }
                }
            }
            // A BaseResponse result coming from the error body also gets its reactions run here;
            // when result is null, only the error log runs and null is returned.
            val baseResponse: BaseResponse? = result as? BaseResponse
            if (baseResponse != null) {
                baseResponse.runReactions()
                val onOkReaction = baseResponse.onOkReaction()
                if (onOkReaction != null) {
                    onOkReaction()
                }
            } else {
                Log.e("BaseResponse", "HttpCode[${response?.code()}] HttpMessage[${response?.message()}]")
            }
            return result
        } catch (e: Exception) {
            e.elog("BaseResponse")
        }
    } catch (ex: Exception) {
        // The tag is the class name of the call-building lambda, which identifies which request
        // failed.
        ex.elog(function.javaClass.simpleName ?: "Unknown")
    }
    return null
}

// Applies the first matching HTTP code reaction, or else the first matching message reaction
@PublishedApi
internal fun BaseResponse.runReactions() {
    val code: Int = httpCode
    // An exact code match wins; otherwise the first reaction whose anyCodeOtherThan is set and
    // differs from the code. Example: code 500 with reactions for 401 and for anyCodeOtherThan 200
    // picks the second.
    var reaction: HttpCodeReaction? = httpCodeReactions.find { it.code == code }
    if (reaction == null) {
        reaction = httpCodeReactions.find { it.anyCodeOtherThan != null && code != it.anyCodeOtherThan }
    }
    // Message reactions compare case-insensitively and run only when no code reaction matched.
    val messageReaction: MessageReaction? = messageReactions.find { it.message.equals(message, ignoreCase = true) }
    if (reaction != null) {
        reaction.react(code)
    } else if (messageReaction != null) {
        messageReaction.react(message)
    }
}

@PublishedApi
internal fun <T> String?.parseJson(type: Type): T? {
    return try {
        // A null or empty string returns null without calling Gson, and any parse exception is
        // logged and returns null.
        if (this.isNullOrEmpty()) {
            null
        } else {
            Gson().fromJson<T>(this, type)
        }
    } catch (e: Exception) {
        Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
        null
    }
}

//endregion

fun String?.parseToBaseResponse(): BaseResponse? {
    // Parses the text as a plain BaseResponse whatever type the call expected.
    return try {
        if (this.isNullOrEmpty()) {
            null
        } else {
            Gson().fromJson(this, BaseResponse::class.java)
        }
    } catch (e: Exception) {
        Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
        null
    }

}

/*
 * Wraps a synchronous Retrofit `Call` so that a caller always gets one result through `action`,
 * run inside `main`: the parsed body, a body rebuilt from the error payload, or null. When called
 * on the main looper, the work is handed to `background`; otherwise it runs on the current thread.
 * After the call, a result that is a `BaseResponse` gets the HTTP code and message. Its code or
 * message reactions and its `onOkReaction` then run. If no result can be built, the error text is
 * parsed as a plain `BaseResponse` only to fire its reactions.
 */
package com.alletia.tools

import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alletia.skotlinextensions.background
import com.alletia.skotlinextensions.elog
import com.alletia.skotlinextensions.main
import retrofit2.Call

/**
 * `T` must be reified so `TypeToken<T>` keeps full generic arguments for Gson, and `action` is
 * crossinline because it is only invoked from inside the `background` and `main` lambdas.
 */
inline fun <reified T : Any?> Call<T>.getAsParam(crossinline action: ((T?) -> Unit)) {
    // `execute()` blocks, so on the main looper the whole sequence runs inside `background`; the
    // else branch repeats the same steps inline.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        background {
            var result: T? = null
            var hasReaction = false
            try {
                // If `execute()` throws, for example on a network failure, the outer catch only
                // logs, and `action` still receives null.
                val response = execute()
                try {
                    result = response?.body()
                    // The error body is read into `errorText` exactly once, because an OkHttp
                    // `ResponseBody` stream cannot be read a second time; both fallback parses
                    // below reuse this string.
                    val errorText: String? = response?.errorBody()?.string()
                    // A successful body is stamped here with the real status code and message, so
                    // later reactions can match on `httpCode`.
                    if (response != null && result != null)
                        (result as? BaseResponse)?.also {
                            it.httpCode = response.code()
                            it.httpMessage = response.message()
                        }

                    if (result == null) {
                        // A missing error body becomes "{}", so Gson can still build an empty
                        // instance of `T` instead of failing.
                        val strErrbody = errorText ?: "{}"

                        result = if (!TextUtils.isEmpty(strErrbody)) {
                            try {
                                Gson().fromJson<T>(strErrbody, object : TypeToken<T>() {}.type)
                            } catch (e: Exception) {
                                Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
                                null
                            }
                        } else {
                            null
                        }

                        // This is a second attempt with a bare "{}" for when the error text is not
                        // valid JSON for `T`, for example a plain-text error page. The caller then
                        // still gets an object whose `httpCode` carries the failure.
                        if (result == null) {
                            result = if (!TextUtils.isEmpty("{}")) {
                                try {
                                    Gson().fromJson<T>("{}", object : TypeToken<T>() {}.type)
                                } catch (e: Exception) {
                                    Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
                                    null
                                }
                            } else {
                                null
                            }
                        }
                        (result as? BaseResponse)?.also {
                            // The code becomes -1 only when there is no response object at all;
                            // otherwise it is the real HTTP status, for example 404.
                            it.httpCode = response?.code() ?: -1
                            it.httpMessage = response?.message()
                        }
                    }

                    // This is reached only when neither parse produced a `T`. The error text is
                    // parsed as a plain `BaseResponse` just to run reactions, and it is never
                    // assigned to `result`, so `action` still receives null.
                    if (result == null) {
                        val strErrbody : String? = errorText ?: "{}"
                        val errorResponse = if (!TextUtils.isEmpty(strErrbody)) {
                            try {
                                Gson().fromJson<BaseResponse>(strErrbody, object : TypeToken<BaseResponse>() {}.type)
                            } catch (e: Exception) {
                                Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
                                null
                            }
                        } else {
                            null
                        }
                        Log.d("BaseResponse","ErrorBody: "+errorResponse+", Type: BaseResponse")
                        errorResponse?.also {
                            it.httpCode = response?.code() ?: -1
                            it.httpMessage = response?.message()

                            // An exact code match wins over a catch-all. With reactions [code=401]
                            // and [anyCodeOtherThan=200] and an httpCode of 500, the first search
                            // finds nothing. The second then matches because 500 ≠ 200, so the
                            // catch-all reacts with 500.
                            val httpCodeReaction = it.httpCodeReactions.find { r ->
                                r.code == it.httpCode
                            } ?: it.httpCodeReactions.find { r ->
                                r.anyCodeOtherThan != null && it.httpCode != r.anyCodeOtherThan
                            }

                            val messageReaction = it.messageReactions.find { r ->
                                r.message.equals(it.message, ignoreCase = true)
                            }
                            // At most one reaction fires, and the code reaction takes precedence
                            // over the message reaction, which matches case-insensitively.
                            if (httpCodeReaction != null)
                                httpCodeReaction.react(it.httpCode)
                            else if (messageReaction != null)
                                messageReaction.react(it.message)

                            // A non-critical error is fully handled by its reactions
                            if (!it.isCriticalError) {
                                // When the error is critical, `hasReaction` stays false, but
                                // `result` is null here. The next block's cast therefore fails and
                                // only the error log runs.
                                hasReaction = true
                            }
                        }

                    }

                    // This pass handles any `BaseResponse` result, including one rebuilt from an
                    // error body. It matches reactions against the stamped `httpCode`, then runs
                    // `onOkReaction`.
                    if (!hasReaction) {
                        (result as? BaseResponse)?.also {
                            val httpCodeReaction = it.httpCodeReactions.find { r ->
                                r.code == it.httpCode
                            } ?: it.httpCodeReactions.find { r ->
                                r.anyCodeOtherThan != null && it.httpCode != r.anyCodeOtherThan
                            }

                            val messageReaction = it.messageReactions.find { r ->
                                r.message.equals(it.message, ignoreCase = true)
                            }
                            if (httpCodeReaction != null)
                                httpCodeReaction.react(it.httpCode)
                            else if (messageReaction != null)
                                messageReaction.react(it.message)
                            // `onOkReaction()` may return null, in which case nothing runs.
                            // Otherwise it runs after any matched reaction, whatever the status
                            // code.
                            it.onOkReaction()?.invoke()
                        } ?: Log.e("BaseResponse","HttpCode[${response?.code()}] HttpMessage[${response?.message()}]")
                    }
                } catch (e: Exception) {
                    // A failure while parsing or running reactions discards any partial result, so
                    // the caller sees null rather than a half-stamped object.
                    result = null
                    e.elog("BaseResponse")
                }

            } catch (e: Exception) {
                e.elog(this.javaClass.simpleName ?: "Unknown")
            }


            // `action` is called exactly once per call of `getAsParam`, and it receives null
            // whenever every path above failed.
            main {
                action(result)
            }
        }
    } else {
        // This is the off-main-looper path. It holds the same state and runs the same sequence as
        // the background branch, but executes on the calling thread.
        var result: T? = null
        var hasReaction = false
        try {
            // This blocks the current thread until the HTTP exchange finishes.
            val response = execute()
            try {
                result = response?.body()
                val errorText: String? = response?.errorBody()?.string()
                if (response != null && result != null)
                    (result as? BaseResponse)?.also {
                        it.httpCode = response.code()
                        it.httpMessage = response.message()
                    }

                if (result == null) {
                    val strErrbody = errorText ?: "{}"

                    result = if (!TextUtils.isEmpty(strErrbody)) {
                        try {
                            Gson().fromJson<T>(strErrbody, object : TypeToken<T>() {}.type)
                        } catch (e: Exception) {
                            Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
                            null
                        }
                    } else {
                        null
                    }

                    if (result == null) {
                        result = if (!TextUtils.isEmpty("{}")) {
                            try {
                                Gson().fromJson<T>("{}", object : TypeToken<T>() {}.type)
                            } catch (e: Exception) {
                                Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
                                null
                            }
                        } else {
                            null
                        }
                    }
                    (result as? BaseResponse)?.also {
                        it.httpCode = response?.code() ?: -1
                        it.httpMessage = response?.message()
                    }
                }

                // This is the same last-resort `BaseResponse` parse as in the background branch.
                // Reactions may fire, but the caller still gets null.
                if (result == null) {
                    val strErrbody = errorText ?: "{}"

                    val errorResponse = if (!TextUtils.isEmpty(strErrbody)) {
                        try {
                            Gson().fromJson<BaseResponse>(strErrbody, object : TypeToken<BaseResponse>() {}.type)
                        } catch (e: Exception) {
                            Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
                            null
                        }
                    } else {
                        null
                    }
                    Log.d(
                        "BaseResponse",
                        "ErrorBody: " + errorResponse + ", Type: BaseResponse"
                    )
                    errorResponse?.also {
                        it.httpCode = response?.code() ?: -1
                        it.httpMessage = response?.message()

                        val httpCodeReaction = it.httpCodeReactions.find { r ->
                            r.code == it.httpCode
                        } ?: it.httpCodeReactions.find { r ->
                            r.anyCodeOtherThan != null && it.httpCode != r.anyCodeOtherThan
                        }

                        val messageReaction = it.messageReactions.find { r ->
                            r.message.equals(it.message, ignoreCase = true)
                        }
                        if (httpCodeReaction != null)
                            httpCodeReaction.react(it.httpCode)
                        else if (messageReaction != null)
                            messageReaction.react(it.message)

                        // A non-critical error is fully handled by its reactions
                        if (!it.isCriticalError) {
                            hasReaction = true
                        }
                    }

                }

                // This guard has no braces, so the whole `also ... ?: Log.e` expression is its
                // body. The log runs only when `result` is not a `BaseResponse`.
                if (!hasReaction)
                    (result as? BaseResponse)?.also {
                        val httpCodeReaction = it.httpCodeReactions.find { r ->
                            r.code == it.httpCode
                        } ?: it.httpCodeReactions.find { r ->
                            r.anyCodeOtherThan != null && it.httpCode != r.anyCodeOtherThan
                        }

                        val messageReaction = it.messageReactions.find { r ->
                            r.message.equals(it.message, ignoreCase = true)
                        }
                        if (httpCodeReaction != null)
                            httpCodeReaction.react(it.httpCode)
                        else if (messageReaction != null)
                            messageReaction.react(it.message)

                        it.onOkReaction()?.invoke()
                    } ?: Log.e("BaseResponse","HttpCode[${response?.code()}] HttpMessage[${response?.message()}]")
            } catch (e: Exception) {
                result = null
                e.elog("BaseResponse")
            }

        } catch (e: Exception) {
            e.elog(this@getAsParam.javaClass.simpleName ?: "Unknown")
        }

        // Even on this path the result is delivered through `main`, not returned directly on the
        // calling thread.
        main {
            action(result)
        }
    }
}

/*
 * Builds a Retrofit call from the receiver lambda, executes it synchronously and turns either the
 * success body or the error body into a T, using Gson on the error text when no success body
 * exists. All parsing and reaction logic lives in the local function storeResponse; the outer loop
 * only decides which thread runs it and whether to try again. A null result from storeResponse is
 * what triggers a repeat.
 */
package com.alletia.tools

import android.os.Looper
import android.text.TextUtils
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

// Creates a new call from this factory and runs it, repeating while the result is null and attempts remain.
// It reads the response or error body and applies the configured HTTP code and message reactions.
suspend inline fun <reified T> (() -> Call<T>).getSuspend(scope: CoroutineScope? = null, autorepeat: Int = 0): T? {
    var result: T? = null
    // Attempts is decremented before each run and checked after it. With autorepeat 3 that gives
    // 2, 1, 0, so three tries. With 0 or 1 it gives one try.
    var attempts = autorepeat
    do {
        // Each pass asks the factory for a fresh Call because a Retrofit Call can be executed only
        // once.
        val currentCall = this.invoke()
        Log.i("BaseResponse", "Generated new call: $currentCall")
        attempts--
        val storeResponse = fun(): T? {
            return currentCall.let {
                try {
                    val response: Response<T>? = it.execute()
                    try {
                        var body: T? = response?.body()
                        // The error body stream is read once here and reused as text by both
                        // fallback parses below.
                        val errorText: String? = response?.errorBody()?.string()
                        if (response != null && body != null) {
                            (body as? BaseResponse)?.let { baseResponse ->
                                baseResponse.httpCode = response.code()
                                baseResponse.httpMessage = response.message()
                            }
                        } else {
                            body = null
                        }
                        if (body == null) {
                            // A missing error body becomes "{}", so parsing is skipped only when
                            // the server sent an empty string.
                            val errorBody = errorText ?: "{}"
                            body = if (!TextUtils.isEmpty(errorBody)) {
                                try {
                                    // The reified T gives Gson the real target type, so an error
                                    // JSON can still fill a T.
                                    Gson().fromJson<T>(errorBody, object : TypeToken<T>() {}.type)
                                } catch (e: Exception) {
                                    Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
                                    null
                                }
                            } else null
                            if (body == null) {
                                body = try {
                                    // Fallback to an empty object so a failed request can still
                                    // return a T that carries httpCode and httpMessage.
                                    Gson().fromJson<T>("{}", object : TypeToken<T>() {}.type)
                                } catch (e: Exception) {
                                    Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
                                    null
                                }
                            }
                            (body as? BaseResponse)?.let { baseResponse ->
                                baseResponse.httpCode = response?.code() ?: -1
                                baseResponse.httpMessage = response?.message()
                            }
                        }
                        // This point is reached only when T could not be built from either JSON,
                        // so the error is parsed as a plain BaseResponse just to run its
                        // reactions.
                        if (body == null) {
                            val errorBodyStr = errorText ?: "{}"

                            val bodyError: BaseResponse? =
                                if (!TextUtils.isEmpty(errorBodyStr)) {
                                    try {
                                        Gson().fromJson<BaseResponse>(errorBodyStr, object : TypeToken<BaseResponse>() {}.type)
                                    } catch (e: Exception) {
                                        Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
                                        null
                                    }
                                } else null

                            Log.d("BaseResponse", "ErrorBody: $bodyError, Type: BaseResponse")
                            if (bodyError != null) {
                                bodyError.httpCode = response?.code() ?: -1
                                bodyError.httpMessage = response?.message()
                                val bodyMessageReaction = bodyError.messageReactions.find { mr -> mr.message.equals(bodyError.message, true) }
                                // An exact code match wins. Otherwise the first reaction with
                                // anyCodeOtherThan set to a different code is used. For example,
                                // code 401 with reactions [code 404] and [anyCodeOtherThan 200]
                                // picks the second.
                                val httpCodeReaction = bodyError.httpCodeReactions.find { it.code == bodyError.httpCode } ?: bodyError.httpCodeReactions.find { it.anyCodeOtherThan != null && bodyError.httpCode != it.anyCodeOtherThan }
                                if (httpCodeReaction != null) {
                                    httpCodeReaction.react(bodyError.httpCode)
                                } else if (bodyMessageReaction != null) {
                                    bodyMessageReaction.react(bodyError.message)
                                }
                                // Only a critical error goes on to the failure log below
                                if (!bodyError.isCriticalError) {
                                    // Returning null here makes the loop repeat if attempts
                                    // remain.
                                    return null
                                }
                            }
                        }

                        (body as? BaseResponse)?.also { baseResponse ->
                            val bodyMessageReaction = baseResponse.messageReactions.find { mr -> mr.message.equals(baseResponse.message, true) }
                            // Same selection as for the error case. A code reaction takes
                            // precedence, and at most one of the two reactions runs.
                            val httpCodeReaction = baseResponse.httpCodeReactions.find { it.code == baseResponse.httpCode } ?: baseResponse.httpCodeReactions.find { it.anyCodeOtherThan != null && baseResponse.httpCode != it.anyCodeOtherThan }
                            if (httpCodeReaction != null) {
                                httpCodeReaction.react(baseResponse.httpCode)
                            } else if (bodyMessageReaction != null) {
                                bodyMessageReaction.react(baseResponse.message)
                            }
                            // onOkReaction runs for every BaseResponse body, error bodies
                            // included, after any code or message reaction.
                            baseResponse.onOkReaction()?.invoke()
                        }
                            ?: run {
                                // Reached when the body is null or is not a BaseResponse.
                                Log.e(
                                    "BaseResponse",
                                    "HttpCode[${response?.code()}] HttpMessage[${response?.message()}]"
                                )
                            }
                        body
                    } catch (e: Exception) {
                        // Failures while reading or parsing the response give a null result, which
                        // allows a retry.
                        elog(e, "BaseResponse")
                        null
                    }
                } catch (e: Exception) {
                    // Failures from execute() itself are logged under the class name of the
                    // factory lambda.
                    val errorClassname = this.javaClass.simpleName
                    if (errorClassname == null) {
                        elog(e, "Unknown")
                    } else
                        elog(e, errorClassname)
                    null
                }
            }
        }
        // execute() blocks, so on the main thread the work is moved to the given scope, and
        // awaited there, or to the IO dispatcher.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // join() returns Unit, so the elvis branch runs only when no scope was passed.
            scope?.launch {
                result = storeResponse()
            }?.join() ?: withContext(Dispatchers.IO) {
                result = storeResponse()
            }
        } else {
            // Off the main thread the blocking call runs directly on the caller's thread.
            result = storeResponse()
        }

        if (result == null) {
            Log.w("BaseResponse", "Null response, autorepeat attempts remaining: $attempts, isCancelced[${currentCall.isCanceled}], isExecuted[${currentCall.isExecuted}]")
        }
    } while (attempts > 0 && result == null)
    Log.i("BaseResponse", "Returning: $result")
    return result
}

/*
 * Runs a nullable Retrofit call as a blocking request wrapped in a suspend function, and returns
 * either the success body or the error body parsed into the same type. All the work sits in one
 * local lambda. The looper check at the end decides whether that lambda runs on Dispatchers.IO or
 * on the caller's thread. For BaseResponse results, httpCode and httpMessage are copied from the
 * HTTP response, then at most one code or message reaction fires, followed by onOkReaction.
 * Exceptions from execution, parsing or reactions are logged and yield null.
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
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Response

/**
 * Executes the call and returns its body, or its error body parsed as [T].
 * On the main thread the call is moved to [Dispatchers.IO].
 * [BaseResponse] results get their HTTP code and message reactions applied.
 */
suspend inline fun <reified T : Any> Call<T>?.getSuspend(scope: CoroutineScope? = null): T? {
    // The label lets the nested branches leave only this lambda with null, not the whole
    // getSuspend function.
    val executeCall: () -> T? = executeCall@{
        try {
            // A null receiver throws here and is caught by the outer catch, which logs under
            // "Unknown". execute() blocks the thread until the request finishes.
            val response: Response<T>? = this!!.execute()
            try {
                var bodyOrErrorBody: T? = response?.body()
                if (response != null && bodyOrErrorBody != null) {
                    (bodyOrErrorBody as? BaseResponse)?.let {
                        it.httpCode = response.code()
                        it.httpMessage = response.message()
                    }
                }

                if (bodyOrErrorBody == null) {
                    // A missing response or missing error body becomes "{}". Gson then builds a
                    // default instance of T instead of returning null.
                    val errorBodyString = response?.errorBody()?.string() ?: "{}"
                    bodyOrErrorBody = if (!TextUtils.isEmpty(errorBodyString)) {
                        try {
                            // The anonymous TypeToken subclass captures the concrete T, which only
                            // works because the function is inline with a reified T.
                            Gson().fromJson<T>(errorBodyString, object : TypeToken<T>() {}.type)
                        } catch (ex: Exception) {
                            Log.e("ObjectExtensions", "Error: ${ex.localizedMessage}", ex)
                            null
                        }
                    } else {
                        null
                    }

                    // Falls back to an empty JSON object when the error body can't be parsed
                    if (bodyOrErrorBody == null) {
                        bodyOrErrorBody = try {
                            Gson().fromJson<T>("{}", object : TypeToken<T>() {}.type)
                        } catch (ex: Exception) {
                            Log.e("ObjectExtensions", "Error: ${ex.localizedMessage}", ex)
                            null
                        }
                    }

                    (bodyOrErrorBody as? BaseResponse)?.let {
                        // -1 marks that there was no response at all.
                        it.httpCode = response?.code() ?: -1
                        it.httpMessage = response?.message()
                    }

                    // Reached only when neither the error body nor "{}" could be parsed as T.
                    if (bodyOrErrorBody == null) {
                        // The error body can only be read once, so the string read above is reused
                        val rawErrorBody = errorBodyString
                        val errorBodyString: String = if (!TextUtils.isEmpty(rawErrorBody)) {
                            rawErrorBody
                        } else {
                            ""
                        }

                        val baseResponseBodyOrErrorBody: BaseResponse? = if (!TextUtils.isEmpty(errorBodyString)) {
                            try {
                                // Parsing as BaseResponse instead of T lets the reactions still
                                // run when T itself cannot be built.
                                Gson().fromJson<BaseResponse>(errorBodyString, object : TypeToken<BaseResponse>() {}.type)
                            } catch (ex: Exception) {
                                Log.e("ObjectExtensions", "Error: ${ex.localizedMessage}", ex)
                                null
                            }
                        } else {
                            null
                        }

                        Log.d("BaseResponse", "ErrorBody: ${baseResponseBodyOrErrorBody}, Type: BaseResponse")

                        if (baseResponseBodyOrErrorBody != null) {
                            baseResponseBodyOrErrorBody.httpCode = response?.code() ?: -1
                            baseResponseBodyOrErrorBody.httpMessage = response?.message()

                            val httpCodeReactions: List<HttpCodeReaction> =
                                baseResponseBodyOrErrorBody.httpCodeReactions
                            // An exact code match wins. Otherwise the first reaction whose
                            // anyCodeOtherThan is set and differs from the code is used. Example:
                            // with code 500 and reactions [code=401, anyCodeOtherThan=200], the
                            // second one matches.
                            val errorHttpCodeReaction: HttpCodeReaction? =
                                httpCodeReactions.firstOrNull { it.code == baseResponseBodyOrErrorBody.httpCode } ?:
                                httpCodeReactions.firstOrNull { (it.anyCodeOtherThan != null) && (baseResponseBodyOrErrorBody.httpCode != it.anyCodeOtherThan) }

                            val messageReactions: List<MessageReaction> =
                                baseResponseBodyOrErrorBody.messageReactions
                            val errorMessageReaction: MessageReaction? =
                                messageReactions.firstOrNull { it.message.equals(baseResponseBodyOrErrorBody.message, true) }

                            // A code reaction takes precedence over a message reaction, so at most
                            // one of them fires.
                            if (errorHttpCodeReaction != null) errorHttpCodeReaction.react(baseResponseBodyOrErrorBody.httpCode)
                            else if (errorMessageReaction != null) errorMessageReaction.react(baseResponseBodyOrErrorBody.message)

                            // A non-critical error ends with null. A critical one falls through
                            // with bodyOrErrorBody still null, so the check below logs the HTTP
                            // code and the lambda returns null.
                            if (!baseResponseBodyOrErrorBody.isCriticalError) {
                                return@executeCall null
                            }
                        }
                    }
                }

                // Holds either the success body or the error body parsed as T. The same reaction
                // choice as above is applied to it.
                val baseResponseBody = bodyOrErrorBody as? BaseResponse
                if (baseResponseBody != null) {
                    val httpCodeReactions: List<HttpCodeReaction> =
                        baseResponseBody.httpCodeReactions
                    val errorHttpCodeReaction: HttpCodeReaction? =
                        httpCodeReactions.firstOrNull { it.code == baseResponseBody.httpCode } ?:
                        httpCodeReactions.firstOrNull { (it.anyCodeOtherThan != null) && (baseResponseBody.httpCode != it.anyCodeOtherThan) }

                    val messageReactions: List<MessageReaction> =
                        baseResponseBody.messageReactions
                    val errorMessageReaction: MessageReaction? =
                        messageReactions.firstOrNull { it.message.equals(baseResponseBody.message, true) }

                    if (errorHttpCodeReaction != null) errorHttpCodeReaction.react(baseResponseBody.httpCode)
                    else if (errorMessageReaction != null) errorMessageReaction.react(baseResponseBody.message)

                    // Runs whenever the body is a BaseResponse, including an error body parsed as
                    // T, and after any code or message reaction.
                    baseResponseBody.onOkReaction()?.invoke()
                } else {
                    Log.e("BaseResponse", "HttpCode[${response?.code()}] HttpMessage[${response?.message()}]")
                }
                bodyOrErrorBody
            } catch (e: Exception) {
                // This catch also covers exceptions thrown by reaction callbacks, so a failing
                // reaction turns the result into null.
                elog(e, "BaseResponse")
                null
            }
        } catch (e : Exception) {
          elog(e, this?.javaClass?.simpleName ?: "Unknown")
          null
        }
    }

    // On a thread without a looper, myLooper() is null, so the call runs inline on that thread.
    return if (Looper.myLooper() == Looper.getMainLooper()) {
        withContext(Dispatchers.IO) {
            executeCall()
        }
    } else {
        executeCall()
    }
}

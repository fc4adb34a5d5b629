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
import retrofit2.Call

// Runs the request away from the main thread and hands the body, or else the parsed error body,
// to action on the given scope (main scope by default), running the configured reactions on the way.
inline fun <reified T> Call<T>.get(scope: CoroutineScope? = null, noinline action: (result: T?) -> Unit) {
    // execute() blocks, so on the main thread the call is moved to an IO scope and handled there
    // by getBodyOrErrorBlock, which hands the result on to the given scope, and nothing further
    // happens on this thread.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        val newScope = CoroutineScope(Dispatchers.IO)
        newScope.launch {
            getBodyOrErrorBlock(this@get) { result -> if (scope == null) action(result) else scope.launch { action(result) } }
        }
    } else {
        // This stays null unless a body or a parsed error body is found, and it is what action
        // receives.
        var resultBlockValue: T? = null
        // Cleared when a non critical error body has already been handled by its reactions
        var treatError = true
        try {
            val response = execute()
            try {
                resultBlockValue = response?.body()
                val errorText: String? = response?.errorBody()?.string()
                (resultBlockValue as? BaseResponse)?.apply {
                    httpCode = response.code()
                    httpMessage = response.message()
                }
                // A null body means an unsuccessful or empty response, so the error body is tried
                // as T itself.
                if (resultBlockValue == null) {
                    (errorText ?: "{}").let { error ->
                        resultBlockValue = if (!TextUtils.isEmpty(error)) {
                            try {
                                // A parse failure is logged and yields null, which lets the next
                                // fallback run.
                                Gson().fromJson<T>(error, object : TypeToken<T>() {}.type)
                            } catch (e: Exception) {
                                Log.e(
                                    "ObjectExtensions",
                                    "Error: ${e.localizedMessage}",
                                    e
                                )
                                null
                            }
                        } else {
                            null
                        }
                    }
                    if (resultBlockValue == null) {
                        // "{}" is never empty, so this always tries to build a default T with
                        // every field left unset. The callback then usually gets an object rather
                        // than null.
                        val empty = "{}"
                        resultBlockValue = if (!TextUtils.isEmpty(empty)) {
                            try {
                                Gson().fromJson<T>(empty, object : TypeToken<T>() {}.type)
                            } catch (e: Exception) {
                                Log.e(
                                    "ObjectExtensions",
                                    "Error: ${e.localizedMessage}",
                                    e
                                )
                                null
                            }
                        } else {
                            null
                        }
                    }
                    (resultBlockValue as? BaseResponse)?.apply {
                        // The code is -1 when no response object exists.
                        httpCode = response?.code() ?: -1
                        httpMessage = response?.message()

                    }
                    // This point is reached only when T cannot be built even from "{}". The error
                    // body is then read as a plain BaseResponse, which drives the reactions but is
                    // never passed to action.
                    if (resultBlockValue == null) {
                        val errorBody = errorText ?: "{}"
                        val errorObject: BaseResponse? = if (!TextUtils.isEmpty(errorBody)) {
                            try {
                                Gson().fromJson(errorBody, object : TypeToken<BaseResponse>() {}.type)
                            } catch (e: Exception) {
                                Log.e(
                                    "ObjectExtensions",
                                    "Error: ${e.localizedMessage}",
                                    e
                                )
                                null
                            }
                        } else {
                            null
                        }
                        Log.d("BaseResponse", "ErrorBody: $errorObject, Type: BaseResponse")
                        errorObject?.apply {
                            httpCode = response?.code() ?: -1
                            httpMessage = response?.message()
                            // Reactions matching the message
                            val matchReactions = messageReactions.firstOrNull { it.message.equals(message, true) }
                            // Reactions to the exact httpCode
                            val matchHttpCodeReactions = httpCodeReactions.firstOrNull { it.code == httpCode }
                            // Reactions to any httpCode other than the given one
                            val matchAnyCodeOtherThanReactions = httpCodeReactions.firstOrNull { it.anyCodeOtherThan != null && httpCode != it.anyCodeOtherThan }
                            // Http code reactions take precedence over message reactions
                            val matchedReactions = matchHttpCodeReactions ?: matchAnyCodeOtherThanReactions ?: matchReactions
                            when (matchedReactions) {
                                is HttpCodeReaction -> matchedReactions.react(receivedCode = httpCode)
                                is MessageReaction -> matchedReactions.react(receivedMessage = message)
                            }
                            // A handled error that is not critical suppresses the error log below.
                            if (!isCriticalError)
                                treatError = false
                        }
                    }
                }
                // This runs for a real body and for an error body parsed as T alike, so the
                // reactions and onOkReaction can fire for failed calls too. It yields null when T
                // is not a BaseResponse or when no value was built.
                val resultHandledBlock = (resultBlockValue as? BaseResponse)?.apply {
                    // Reactions matching the message
                    val matchReactions = this.messageReactions.firstOrNull { it.message.equals(this.message, true) }
                    // Reactions to the exact httpCode
                    val matchHttpCodeReactions = this.httpCodeReactions.firstOrNull { it.code == this.httpCode }
                    // Reactions to any httpCode other than the given one
                    val matchAnyCodeOtherThanReactions = this.httpCodeReactions.firstOrNull { it.anyCodeOtherThan != null && this.httpCode != it.anyCodeOtherThan }
                    // Http code reactions take precedence over message reactions
                    val matchedReactions = matchHttpCodeReactions ?: matchAnyCodeOtherThanReactions ?: matchReactions
                    when (matchedReactions) {
                        is HttpCodeReaction -> matchedReactions.react(receivedCode = this.httpCode)
                        is MessageReaction -> matchedReactions.react(receivedMessage = this.message)
                    }
                    // onOkReaction may return null, and in that case nothing is invoked.
                    this.onOkReaction()?.invoke()
                }
                // The log runs only when no BaseResponse result exists and no non-critical error
                // body was handled.
                if (resultHandledBlock == null && treatError) {
                    val errorFormat = "HttpCode[${response?.code()}] HttpMessage[${response?.message()}]"
                    Log.e("BaseResponse", errorFormat)
                }
            } catch (ex: Exception) {
                // Any failure while reading or reacting drops the partial result, so action
                // receives null.
                resultBlockValue = null
                ex.elog("BaseResponse")
            }
        } catch (e: Exception) {
            e.elog(this.javaClass.simpleName.let { it ?: "Unknown" })
        }
        (scope ?: CoroutineScope(Dispatchers.Main)).launch {
            // action runs exactly once on this path, on the given scope or else on Main. It runs
            // even after an exception, with null.
            action(resultBlockValue)
        }
    }
}

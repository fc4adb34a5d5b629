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
        // Nothing after this branch runs on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            // With no scope, action is called straight from the result callback. Unlike the other
            // path, it is not moved to Main.
            getBodyOrErrorBlock(this@get) { result -> if (scope == null) action(result) else scope.launch { action(result) } }
        }
    } else {
        // This stays null unless a body or a parsed error body is found, and it is what action
        // receives.
        var result: T? = null
        // Cleared when a non critical error body has already been handled by its reactions
        var treatError = true
        try {
            // execute() blocks this thread until the response arrives or an exception is thrown.
            val response = execute()
            try {
                // Retrofit gives a body only for a 2xx response, so this is null for error codes
                // and for empty bodies.
                result = response?.body()
                // The error body stream can be read only once, so its text is kept for every parse
                // below.
                val errorText: String? = response?.errorBody()?.string()
                (result as? BaseResponse)?.apply {
                    // These are set only on a real body. A body parsed from the error text gets
                    // them further down.
                    httpCode = response.code()
                    httpMessage = response.message()
                }
                // A null body means an unsuccessful or empty response, so the error body is tried
                // as T itself.
                if (result == null) {
                    (errorText ?: "{}").let { error ->
                        result = if (!TextUtils.isEmpty(error)) {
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
                    if (result == null) {
                        // "{}" is never empty, so this always tries to build a default T with
                        // every field left unset. The callback then usually gets an object rather
                        // than null.
                        val empty = "{}"
                        result = if (!TextUtils.isEmpty(empty)) {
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
                    (result as? BaseResponse)?.apply {
                        // The code is -1 when no response object exists.
                        httpCode = response?.code() ?: -1
                        httpMessage = response?.message()

                    }
                    // This point is reached only when T cannot be built even from "{}". The error
                    // body is then read as a plain BaseResponse, which drives the reactions but is
                    // never passed to action.
                    if (result == null) {
                        // errorText is the text read earlier; the stream itself is already
                        // consumed.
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
                            // The reaction matching the message
                            val messageReaction = messageReactions.firstOrNull { it.message.equals(message, true) }
                            // The reaction to the exact httpCode
                            val codeReaction = httpCodeReactions.firstOrNull { it.code == httpCode }
                            // The first reaction to any httpCode other than its given one
                            val otherCodeReaction = httpCodeReactions.firstOrNull { it.anyCodeOtherThan != null && httpCode != it.anyCodeOtherThan }
                            // An HTTP code reaction takes precedence over a message reaction
                            val matchedReaction = codeReaction ?: otherCodeReaction ?: messageReaction
                            // The when has no else branch, so a null match runs no reaction.
                            when (matchedReaction) {
                                is HttpCodeReaction -> matchedReaction.react(receivedCode = httpCode)
                                is MessageReaction -> matchedReaction.react(receivedMessage = message)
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
                val handledResponse = (result as? BaseResponse)?.apply {
                    // The reaction matching the message
                    val messageReaction = this.messageReactions.firstOrNull { it.message.equals(this.message, true) }
                    // The reaction to the exact httpCode
                    val codeReaction = this.httpCodeReactions.firstOrNull { it.code == this.httpCode }
                    // The first reaction to any httpCode other than its given one
                    val otherCodeReaction = this.httpCodeReactions.firstOrNull { it.anyCodeOtherThan != null && this.httpCode != it.anyCodeOtherThan }
                    // An HTTP code reaction takes precedence over a message reaction
                    val matchedReaction = codeReaction ?: otherCodeReaction ?: messageReaction
                    // At most one reaction fires here as well, chosen in the same order as for the
                    // error body.
                    when (matchedReaction) {
                        is HttpCodeReaction -> matchedReaction.react(receivedCode = this.httpCode)
                        is MessageReaction -> matchedReaction.react(receivedMessage = this.message)
                    }
                    // onOkReaction may return null, and in that case nothing is invoked.
                    this.onOkReaction()?.invoke()
                }
                // The log runs only when no BaseResponse result exists and no non-critical error
                // body was handled.
                if (handledResponse == null && treatError) {
                    Log.e("BaseResponse", "HttpCode[${response?.code()}] HttpMessage[${response?.message()}]")
                }
            } catch (ex: Exception) {
                // Any failure while reading or reacting drops the partial result, so action
                // receives null.
                result = null
                // The exception is logged under a fixed tag, and action still runs with null.
                ex.elog("BaseResponse")
            }
        } catch (e: Exception) {
            // A failure of execute() itself, for example a network error, leaves result null and
            // is logged under the call's class name.
            e.elog(this.javaClass.simpleName ?: "Unknown")
        }
        (scope ?: CoroutineScope(Dispatchers.Main)).launch {
            // action runs exactly once on this path, on the given scope or else on Main. It runs
            // even after an exception, with null.
            action(result)
        }
    }
}

package com.alletia.tools

import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alletia.skotlinextensions.background
import com.alletia.skotlinextensions.elog
import com.alletia.skotlinextensions.main
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call

/**
 * Executes a call landing a responsebody, or a predefined dummy string on a custom thread made for control the calls (main or custom scope)
 * @param dummyGenerator custom DummyGenerator server hooker for dummies & curls.
 * @param scope custom scope used to deliver the result (Dispatchers.Main when null)
 * @param action body used to get and use what you'd like from the call response.
 */
inline fun <reified T : Any?> Call<T>.getOrDummy(dummyGenerator: DummyGenerator, scope: CoroutineScope? = null, noinline action: ((T?) -> Unit)) {
    // The caller's thread picks the path: on the main thread the network call is moved to
    // Dispatchers.IO; off it, the call runs blocking here.
    val isOnMainThread = Looper.myLooper() == Looper.getMainLooper()

    // Only the off-main path parses error bodies and runs reactions; the main-thread path delivers
    // the raw body.
    if (isOnMainThread) {
        // scope is ignored here: action runs synchronously on the main thread before getOrDummy
        // returns.
        if (dummyGenerator.isEnabled) {
            val request = this.request()
            // A null dummy becomes "", which is skipped, so action gets null.
            val dummyContent = dummyGenerator.getDummyResponseFor(request) ?: ""
            var data: T? = null
            if (!TextUtils.isEmpty(dummyContent)) {
                data = try {
                    // The reified T lets the anonymous TypeToken keep the full generic type, so
                    // Gson can build lists and nested generics.
                    Gson().fromJson(dummyContent, object : TypeToken<T>() {}.type)
                } catch (e: Exception) {
                    Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
                    null
                }
            }
            // Runs on the main thread even when no dummy exists or parsing fails; the action then
            // gets null.
            action(data)
        } else {
            // The call runs on the IO dispatcher; the result, or null when the call throws, is
            // delivered on the given scope, or on the main thread when there is none.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val response = this@getOrDummy.execute()
                    // A non-2xx response has a null body, and no error-body fallback or reaction
                    // runs, so action gets null.
                    val data = response.body()
                    if (data is BaseResponse) {
                        data.httpCode = response.code()
                        data.httpMessage = response.message()
                    }
                    (scope ?: CoroutineScope(Dispatchers.Main)).launch { action.invoke(data) }
                } catch (e: Exception) {
                    // An execute() failure still delivers null, on scope or the main thread.
                    elog(e, "BaseResponse")
                    (scope ?: CoroutineScope(Dispatchers.Main)).launch { action.invoke(null) }
                }
            }
        }
    } else {
        // scope is not used for dummies; action runs inside main even when a scope was given.
        if (dummyGenerator.isEnabled) {
            // The dummy lookup runs on the main thread; when the dummy content is empty the action
            // gets null.
            main {
                val request = this@getOrDummy.request()
                val dummyContent = dummyGenerator.getDummyResponseFor(request) ?: ""
                if (!TextUtils.isEmpty(dummyContent)) {
                    val data = try {
                        // A parsed value that is not a T becomes null through as? instead of
                        // throwing.
                        Gson().fromJson(dummyContent, object : TypeToken<T>() {}.type) as? T
                    } catch (e: Exception) {
                        Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
                        null
                    }
                    action(data)
                } else action(null)
            }
        } else {
            val result: T? = try {
                val response = execute()
                try {
                    var data: T? = response?.body()
                    // Read once here, since the body stream cannot be read again; both fallbacks
                    // reuse errorText.
                    val errorText: String? = response?.errorBody()?.string()
                    // A 2xx BaseResponse body gets the real code and message before reactions read
                    // them.
                    if(data is BaseResponse && response != null){
                        data.also { response?.let { rsp -> it.httpCode = rsp.code() } }
                                .also { response?.let { rsp -> it.httpMessage = rsp.message() } }
                    }
                    // With no body, the error body is parsed as T; if that also fails, T is built
                    // from "{}". The code and message are still copied over, using -1 as the code
                    // when there is no response.
                    data = if(data == null){
                        val errorBody = errorText
                        var errorOrBodyData: T? = try {
                            // A null error text is parsed as "{}"; an empty one gives null and
                            // falls to the "{}" retry below.
                            if(!TextUtils.isEmpty(errorBody ?: "{}")) Gson().fromJson(errorBody ?: "{}", object : TypeToken<T>() {}.type) else null
                        } catch (e: Exception) {
                            Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
                            null
                        }
                        // The "{}" retry means a BaseResponse subtype always reaches the action
                        // with default fields, never null, on HTTP errors.
                        errorOrBodyData = if(errorOrBodyData == null){
                            try {
                                if(!TextUtils.isEmpty("{}")) Gson().fromJson("{}", object : TypeToken<T>() {}.type) else null
                            } catch (e: Exception) {
                                Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
                                null
                            }
                        }else{
                            errorOrBodyData
                        }
                        if(errorOrBodyData is BaseResponse){
                            errorOrBodyData.also { it.httpCode = if(response != null) response.code() else -1 }
                            .also { it.httpMessage = response?.message() }
                        }
                        errorOrBodyData
                    }else{
                        data
                    }
                    // The error body read above is parsed again as a plain BaseResponse.
                    if(data == null){
                        // Reached only when T cannot be built even from "{}".
                        val errorBody = errorText ?: "{}"
                        val error: BaseResponse? = try {
                            // Only the base type is built, so Gson ignores subclass fields here.
                            if(!TextUtils.isEmpty(errorBody)) Gson().fromJson(errorBody, object : TypeToken<BaseResponse>() {}.type) else null
                        } catch (e: Exception) {
                            Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
                            null
                        }
                        Log.d("BaseResponse", "ErrorBody: $error, Type: BaseResponse")
                        // Unlike getAsParam, isCriticalError only decides logging here; data stays
                        // null either way, so action gets null after the reactions.
                        if(error != null){
                            error.also { it.httpCode = if(response != null) response.code() else -1 }
                            .also { it.httpMessage = response?.message() }
                            .also {
                                // Reactions are checked in order: an exact code match first, then
                                // the first reaction whose anyCodeOtherThan differs from the code,
                                // then a message match that ignores case. Only one reaction fires.
                                val codeReaction = it.httpCodeReactions.firstOrNull { reaction -> reaction.code == it.httpCode }
                                // A reaction with anyCodeOtherThan = 401 fires for a 500 but not
                                // for a 401.
                                val otherCodeReaction = if(codeReaction == null) it.httpCodeReactions.firstOrNull { reaction -> if(reaction.anyCodeOtherThan == null) false else it.httpCode != reaction.anyCodeOtherThan } else null
                                val messageReaction = it.messageReactions.firstOrNull { reaction -> reaction.message.equals(it.message, true) }
                                if(codeReaction != null){
                                    codeReaction.react(it.httpCode)
                                }else if(otherCodeReaction != null){
                                    otherCodeReaction.react(it.httpCode)
                                }else if(messageReaction != null){
                                    messageReaction.react(it.message)
                                }
                                // Only critical errors are logged; others are already handled by the reactions
                                if (it.isCriticalError){
                                    Log.e("BaseResponse", "HttpCode[${response?.code()}] HttpMessage[${response?.message()}]")
                                }
                            }
                        }else{
                            Log.e("BaseResponse", "HttpCode[${response?.code()}] HttpMessage[${response?.message()}]")
                        }
                    }else {
                        // A 2xx body is matched too, so a reaction with anyCodeOtherThan 401 fires
                        // for a 200; onOkReaction runs after it.
                        data
                        .also { if(it is BaseResponse) it.also {
                            val codeReaction = it.httpCodeReactions.firstOrNull { reaction -> reaction.code == it.httpCode }
                            val otherCodeReaction = if(codeReaction == null) it.httpCodeReactions.firstOrNull { reaction -> if(reaction.anyCodeOtherThan == null) false else it.httpCode != reaction.anyCodeOtherThan } else null
                            val messageReaction = it.messageReactions.firstOrNull { reaction -> reaction.message.equals(it.message, true) }
                            if(codeReaction != null){
                                codeReaction.react(it.httpCode)
                            }else if(otherCodeReaction != null){
                                otherCodeReaction.react(it.httpCode)
                            }else if(messageReaction != null){
                                messageReaction.react(it.message)
                            }
                        } }
                        .also { if(it is BaseResponse) it.onOkReaction()?.invoke() else Log.e("BaseResponse", "HttpCode[${response?.code()}] HttpMessage[${response?.message()}]") }
                    }
                    // An exception from a reaction or onOkReaction is caught below and also gives
                    // null.
                    data
                } catch (e: Exception) {
                    elog(e, "BaseResponse")
                    null
                }
            } catch (e: Exception) {
                // The outer catch covers execute() failures such as IO errors or a call that was
                // already run; result becomes null and the action still runs.
                elog(e, this.javaClass.simpleName ?: "Unknown")
                // action still runs, on scope or the main thread, with null.
                null
            }
            (scope ?: CoroutineScope(Dispatchers.Main)).launch { action(result) }
        }
    }
}

/**
 * Executes a REPEATABLE call "autorepeat" times landing a responsebody, or a predefined dummy string on a custom thread made for control the calls (main or custom scope)
 * @param autorepeat repeat the request "autorepeat" times if it fails (default 3)
 * @param scope custom scope used to deliver the result
 * @param action body used to get and use what you'd like from the call response.
 */
inline fun <reified T> (() -> Call<T>).getOrDummy(scope: CoroutineScope? = null, autorepeat: Int = 3, noinline action: ((T?) -> Unit)) {
    // The call is built and executed off the main thread with a new DefaultDummyGenerator each
    // time. autorepeat is not read, so a failed call is not repeated.
    background {
        (this@getOrDummy.invoke()).getOrDummy(DefaultDummyGenerator(), scope, action)
    }
}

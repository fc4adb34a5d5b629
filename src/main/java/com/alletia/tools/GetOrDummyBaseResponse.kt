/*
 * Turns a Retrofit call into a parsed BaseResponse subtype and hands it to a callback. On the main
 * thread, an enabled dummy generator makes it parse the dummy JSON right away; otherwise it starts
 * itself again on an IO coroutine. Off the main thread with the generator enabled, it passes
 * itself to the main helper. Otherwise it runs the call and takes the body, or falls back to
 * parsing the error body as T, then "{}" as T, then the error body as a plain BaseResponse.
 * Matching code or message reactions run, then onOkReaction, and the action is launched on the
 * given scope or a new Main scope.
 */
package com.alletia.tools

import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alletia.skotlinextensions.elog
import com.alletia.skotlinextensions.main
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Response

// Returns a dummy response when the generator is enabled; otherwise executes the call,
// runs the reactions of the result and hands the body to the action on the main thread.
inline fun <reified T : BaseResponse> Call<*>.getOrDummy(
    dummyGenerator: DummyGenerator,
    scope: CoroutineScope? = null,
    noinline action: (T?) -> Unit
) {
    // The caller's thread only decides where the work runs; every path ends in one call to the
    // action.
    val isMainThread = Looper.myLooper() == Looper.getMainLooper()
    if (isMainThread) {
        // NETWORK CALL IS NOT ALLOWED IN MAIN THREAD
        if (dummyGenerator.isEnabled) {
            // The reified T in the TypeToken keeps the full generic type, so Gson builds a T
            // instead of a raw map.
            val typeToken = object : TypeToken<T>() {}
            val request = this.request()
            // A null dummy becomes an empty string, which skips parsing, so the action receives
            // null.
            val bodyStr = dummyGenerator.getDummyResponseFor(request) ?: ""
            val result = try {
                if (!TextUtils.isEmpty(bodyStr)) {
                    Gson().fromJson(bodyStr, typeToken.type)
                } else {
                    null
                }
            } catch (e: Exception) {
                Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
                null
            }
            // Dummy results get no HTTP code, reactions or onOkReaction, and the action runs at
            // once on the caller's thread.
            action(result)
            return
        }

        // On an IO thread, the Looper check is false, so the generator is checked again there, and
        // if it is still off the call reaches the blocking execute path below.
        CoroutineScope(Dispatchers.IO).launch {
            (this@getOrDummy as Call<T>).getOrDummy(dummyGenerator, scope, action)
        }
        return
    }

    if (dummyGenerator.isEnabled) {
        // Passes the call to the main helper, which calls this function again.
        main {
            (this@getOrDummy as Call<T>).getOrDummy(dummyGenerator, scope, action)
        }
        return
    }

    // Hace la llamada
    var response: Response<*>? = null
    // The launched coroutine at the end reads result, so it must hold the value left after every
    // fallback.
    var result: T? = null
    // Un error no crítico acaba sin registrar el fallo HTTP
    var nonCriticalError = false

    try {
        // execute blocks the thread; any exception it throws goes to the outer catch, which leaves
        // result null, so the action still gets null.
        response = this.execute()
        try {
            // The safe cast gives null for a missing body or one of another type, which sends
            // control into error-body parsing.
            result = response?.body() as? T

            if (result != null && response != null) {
                result.httpCode = response.code()
                result.httpMessage = response.message()
            } else {
                result = null
            }

            if (result == null) {
                // Json a parsear
                val json: String = response?.errorBody()?.string() ?: "{}"

                val error = try {
                    // JSON mirror
                    val mirror = object : TypeToken<T>() {}

                    // Convertir el errorBody a objeto
                    if (!TextUtils.isEmpty(json)) {
                        Gson().fromJson<T>(json, mirror.type)
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
                    null
                }

                // If the error body cannot be turned into a T, "{}" is parsed instead, so callers
                // usually get an object that carries the HTTP code rather than null.
                if (error == null) {
                    val emptyError = try {
                        // JSON mirror
                        val mirror = object : TypeToken<T>() {}

                        // Json a parsear
                        val json: String = "{}"

                        // Convertir el JSON vacío a objeto
                        if (!TextUtils.isEmpty(json)) {
                            Gson().fromJson<T>(json, mirror.type)
                        } else {
                            null
                        }
                    } catch (e: Exception) {
                        Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
                        null
                    }

                    result = emptyError
                } else {
                    result = error
                }

                // The code falls back to -1 only when there is no response object.
                if (result != null) {
                    result.httpCode = response?.code() ?: -1
                    result.httpMessage = response?.message()
                }

                // This last fallback parses the base type only to run reactions and to decide
                // whether to log; it is never passed to the action.
                if (result == null) {
                    val json = response?.errorBody()?.string() ?: "{}"
                    val errorBody: BaseResponse? = if (!TextUtils.isEmpty(json)) {
                        try {
                            Gson().fromJson<BaseResponse>(json, object : TypeToken<BaseResponse>() {}.type)
                        } catch (e: Exception) {
                            Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
                            null
                        }
                    } else {
                        null
                    }
                    Log.d("BaseResponse", "ErrorBody: $errorBody, Type: BaseResponse")

                    // Si hay respuesta
                    if (errorBody != null) {
                        // Guardar datos de la respuesta
                        errorBody.httpCode = response?.code() ?: -1
                        errorBody.httpMessage = response?.message()

                        // Buscar reacciones al código especifico
                        var reaction = errorBody.httpCodeReactions.firstOrNull { it.code?.let { tx -> tx == errorBody.httpCode } ?: false }
                        // If no reaction matches the exact code, the first one whose
                        // anyCodeOtherThan differs from the code is used. For example, with code
                        // 401 and reactions [code 404, anyCodeOtherThan 200], the second matches
                        // because 401 != 200.
                        if (reaction == null) {
                            reaction = errorBody.httpCodeReactions.firstOrNull {
                                val anyCodeExcept = it.anyCodeOtherThan
                                if (anyCodeExcept == null) {
                                    false
                                } else if (errorBody.httpCode != anyCodeExcept) {
                                    true
                                } else {
                                    false
                                }
                            }
                        }

                        // Buscar reacción al mensaje
                        val messageReaction = errorBody.messageReactions.firstOrNull { it.message.equals(errorBody.message, ignoreCase = true) }

                        // Si hay reacción al código, hacerla
                        if (reaction != null) {
                            // A code reaction takes priority; the message reaction, matched
                            // case-insensitively, runs only when no code reaction matched.
                            reaction.react(errorBody.httpCode)
                        } else if (messageReaction != null) {
                            messageReaction.react(errorBody.message)
                        }

                        // A non-critical error body suppresses the HTTP failure log below.
                        if (!errorBody.isCriticalError) {
                            nonCriticalError = true
                        }
                    }
                }
            }

            // Si hay respuesta
            if (result != null) {
                // Buscar reacciones al código especifico
                var reaction = result.httpCodeReactions.firstOrNull { it.code?.let { tx -> tx == result!!.httpCode } ?: false }
                // This is the same two-step lookup, first exact code and then anyCodeOtherThan,
                // applied to the result that will reach the action.
                if (reaction == null) {
                    reaction = result!!.httpCodeReactions.firstOrNull {
                        val anyCodeExcept = it.anyCodeOtherThan
                        if (anyCodeExcept == null) {
                            false
                        } else if (result!!.httpCode != anyCodeExcept) {
                            true
                        } else {
                            false
                        }
                    }
                }

                // Buscar reacción al mensaje
                val messageReaction = result!!.messageReactions.firstOrNull { it.message.equals(result!!.message, ignoreCase = true) }

                // Si hay reacción al código, hacerla
                if (reaction != null) {
                    reaction.react(result!!.httpCode)
                } else if (messageReaction != null) {
                    messageReaction.react(result!!.message)
                }
            } else if (!nonCriticalError) {
                // This is logged only when no T was obtained and the fallback error body was null
                // or critical.
                Log.e("BaseResponse", "HttpCode[${response?.code()}] HttpMessage[${response?.message()}]")
            }

            // This runs for any non-null result, including one built from an error body or from
            // "{}".
            result?.onOkReaction()?.invoke()
        } catch (e: Exception) {
            // An exception from parsing, reactions or onOkReaction discards the result, so the
            // action receives null.
            result = null
            e.elog(tag = "BaseResponse")
        }
    } catch (e: Exception) {
        // The runtime class name of the call becomes the log tag.
        e.elog(tag = this.javaClass.simpleName ?: "Unknown")
    }

    (scope ?: CoroutineScope(Dispatchers.Main)).launch {
        // In each execute path the action is launched here, on the caller's scope if one was
        // given.
        if (result != null) {
            action.invoke(result)
        } else {
            action.invoke(null)
        }
    }
}

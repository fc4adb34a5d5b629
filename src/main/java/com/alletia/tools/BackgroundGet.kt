/*
 * Provides a Retrofit Call extension that picks a threading path and turns the HTTP response into
 * a typed value passed to a callback. Off the main thread, the call runs synchronously. A missing
 * body falls back to parsing the error text, and BaseResponse results run their code or message
 * reactions. Any exception leaves the callback with null.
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
import retrofit2.Call

// Generic backgroundGet extension on Call. It runs the request off the main thread,
// maps the response body or its error body onto BaseResponse, dispatches the matching
// reactions and always hands the result (or null) to the action.
inline fun <reified T> Call<T?>.backgroundGet(scope: CoroutineScope? = null, noinline action: (T?) -> Unit) {
  // Retrofit's synchronous execute() blocks, so the thread is checked before the request is run.
  val isMainThread = Looper.myLooper() == Looper.getMainLooper()
  if (isMainThread) {
    // The main-thread path hands the call and action to getBodyOrErrorBlock on a new IO coroutine
    // and does not reach the code below.
    CoroutineScope(Dispatchers.IO).launch { getBodyOrErrorBlock(this@backgroundGet, action) }
  } else {
    // Stays null unless the labelled block reaches its final assignment.
    var value: T? = null
    try {
      val response = execute()
      try {
        run handling@{
          val body = response.body()?.also {
            (it as? BaseResponse)?.apply {
              httpCode = response.code()
              httpMessage = response.message()
            }
          }

          // The error body can be read only once, so its text is kept and reused by both fallback
          // parses.
          val errorText: String? = response.errorBody()?.string()
          // With no body, the error text is parsed as T, then "{}" as T; for example, non-JSON
          // error text fails the first parse and usually yields a default T.
          val responseBody = body ?: run {
            val errorJson = errorText ?: "{}"
            (try {
              Gson().fromJson<T>(errorJson, object : TypeToken<T>() {}.type)
            } catch (e: Exception) {
              Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
              null
            } ?: try {
              Gson().fromJson<T>("{}", object : TypeToken<T>() {}.type)
            } catch (e: Exception) {
              Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
              null
            })?.also {
              (it as? BaseResponse)?.apply {
                httpCode = response.code()
                httpMessage = response.message()
              }
            }
          }

          // Only reached when both parses into T failed.
          if (responseBody == null) {
            val errorJson = errorText ?: "{}"
            val errorBody: BaseResponse? = try {
              Gson().fromJson<BaseResponse>(errorJson, object : TypeToken<BaseResponse>() {}.type)
            } catch (e: Exception) {
              Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
              null
            }

            Log.d("BaseResponse", "ErrorBody: $errorBody, Type: BaseResponse")
            errorBody?.run {
              httpCode = response.code()
              httpMessage = response.message()

            // An exact code match wins; otherwise the first entry whose anyCodeOtherThan is set
            // and differs is used, so code 500 with [code=401, anyCodeOtherThan=200] picks the
            // second.
            val reaction = (httpCodeReactions.find { it.code == httpCode } ?: httpCodeReactions.find { it.anyCodeOtherThan != null && it.anyCodeOtherThan != httpCode })

              val messageReaction = messageReactions.find { it.message.equals(message, ignoreCase = true) }
              when {
                // Only one reaction runs, and a code reaction wins over a message one.
                reaction != null -> reaction.react(httpCode)
                messageReaction != null -> messageReaction.react(message)
              }

              // A non-critical error body ends the handling here; the action still gets null
              if (!isCriticalError) return@handling
            }
          }

          (responseBody as? BaseResponse)
            ?.apply {
              val reaction = (httpCodeReactions.find { it.code == httpCode } ?: httpCodeReactions.find { it.anyCodeOtherThan != null && it.anyCodeOtherThan != httpCode })

              val messageReaction = messageReactions.find { it.message.equals(message, ignoreCase = true) }
              when {
                reaction != null -> reaction.react(httpCode)
                messageReaction != null -> messageReaction.react(message)
              }

              // Runs for any BaseResponse result, whatever its HTTP code.
              onOkReaction()?.invoke()
            } ?: run {
              Log.e("BaseResponse", "HttpCode[${response.code()}] HttpMessage[${response.message()}]")
            }
          value = responseBody
        }
      } catch (e: Exception) {
        // A failure inside handling leaves value null.
        e.elog("BaseResponse")
      }
    } catch (e: Exception) {
      e.elog(javaClass.simpleName ?: "Unknown")
    }
    // Runs on the calling thread.
    action(value)
  }
}

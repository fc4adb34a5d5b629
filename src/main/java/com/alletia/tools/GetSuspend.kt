/*
 * Runs a Retrofit call synchronously and turns its result into a body object, falling back to
 * Gson-parsed error JSON when no success body exists. BaseResponse bodies get the HTTP code and
 * message set on them. reactTo then runs a matching reaction, followed by the ok reaction.
 * Exceptions are logged through elog and end in null.
 */
package com.alletia.tools

import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.alletia.skotlinextensions.elog
import kotlinx.coroutines.CoroutineScope
import retrofit2.Call
import retrofit2.Response

private fun simpleNameOf(scope: CoroutineScope): String =
  scope.javaClass.simpleName ?: "Unknown"

private fun logFailure(e: Exception, scope: CoroutineScope) {
  elog(e, simpleNameOf(scope))
}

/**
 * Status reactions win over message reactions. An exact code match is tried first, then the first
 * reaction whose anyCodeOtherThan is set and differs: code 404 with reactions [code 500,
 * anyCodeOtherThan 200] picks the second.
 */
private fun reactTo(response: BaseResponse) {
  val reactionByStatus =
    response.httpCodeReactions.firstOrNull { it.code == response.httpCode }
      ?: response.httpCodeReactions.firstOrNull { it.anyCodeOtherThan != null && it.anyCodeOtherThan != response.httpCode }
  val reactionByMessage =
    response.messageReactions.firstOrNull { it.message.equals(response.message, true) }
  when {
    reactionByStatus != null -> reactionByStatus.react(response.httpCode)
    reactionByMessage != null -> reactionByMessage.react(response.message)
  }
}

/**
 * Executes the call and returns its body. When there is no body, the error body
 * (or an empty JSON object) is parsed instead, and the registered reactions are run.
 * Returns null when the call fails.
 * */
fun getSuspend(scope: CoroutineScope, call: Call<*>): Any? {
  // When execute throws, response becomes null, so the later steps take their error-body
  // fallbacks.
  val response: Response<*>? = try {
    call.execute()
  } catch (e1: Exception) {
    try {
      elog(e1, simpleNameOf(scope))
    } catch (e2: Exception) {
      logFailure(e2, scope)
      return null
    }
    null
  }
  try {
    val bodyOriginal = response?.body()
    var body: Any? = if (response != null && bodyOriginal != null) {
      bodyOriginal
    } else null
    // Body is non-null here, so response is non-null too and the assertions hold.
    if (body is BaseResponse) {
      body.httpCode = response?.code()!!
      body.httpMessage = response?.message()!!
    }
    // Falls back to the error body parsed as ErrorBodyTypeToken's type, then to an empty JSON
    // object; -1 stands for a missing response.
    if (body == null) {
      val emptyJson = "{}"
      val errorJson = response?.errorBody()?.string() ?: emptyJson
      body = if (!TextUtils.isEmpty(errorJson)) {
        try {
          Gson().fromJson(errorJson, ErrorBodyTypeToken().type)
        } catch (e: Exception) {
          Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
          null
        }
      } else {
        null
      }
      if (body == null) {
        body =
          if (!TextUtils.isEmpty(emptyJson)) {
            try {
              Gson().fromJson(emptyJson, EmptyBodyTypeToken().type)
            } catch (e: Exception) {
              Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
              null
            }
          } else {
            null
          }
      }
      if (body is BaseResponse) {
        body.httpCode = response?.code() ?: -1
        body.httpMessage = response?.message()
      }

    }
    if (body == null) {
      val emptyJson = "{}"
      val errorJson = response?.errorBody()?.string() ?: emptyJson
      val body: BaseResponse? =
        if (!TextUtils.isEmpty(errorJson)) {
          try {
            Gson().fromJson(errorJson, BaseResponseTypeToken().type)
          } catch (e: Exception) {
            Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
            null
          }
        } else {
          null
        }
      Log.d(
        "BaseResponse",
        "ErrorBody: $body, Type: BaseResponse"
      )
      if (body != null) {
        body.httpCode = response?.code() ?: -1
        body.httpMessage = response?.message()
        reactTo(body)
        // Returns null unless the parsed error is marked critical.
        if (!body.isCriticalError) {
          return null
        }
      }
    }
    // Only BaseResponse bodies get reactions and the ok callback; other types are logged with the
    // code and returned as they are.
    if (body is BaseResponse) {
      reactTo(body)
      body.onOkReaction()?.invoke()
    } else {
      Log.e("BaseResponse", "HttpCode[${response?.code()}] HttpMessage[${response?.message()}]")
    }
    return body
  } catch (e1: Exception) {
    try {
      elog(e1, "BaseResponse")
    } catch (e2: Exception) {
      logFailure(e2, scope)
    }
  }
  // Reached only when the processing above threw.
  return null
}

/*
 * Turns a Retrofit response into its parsed body and fires the reactions a BaseResponse body
 * carries. A successful body gets the HTTP code and message stamped on it. Otherwise the error
 * text is parsed into T, with "{}" parsed as a fallback, and the status is stamped again. If T
 * still can't be built, the error text is parsed as a plain BaseResponse only to fire its
 * reactions, and null is returned. Any exception along the way is logged and yields null.
 */
package com.alletia.tools

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alletia.skotlinextensions.elog
import retrofit2.Response

/**
 * T is reified so each parse step can build its class or TypeToken; useMoshi picks the moshi
 * adapter over Gson for every parse.
 */
inline fun <reified T> Response<T>?.getBodyOrError(useMoshi: Boolean = false):T?{
    return try {
        var body = this?.body()
        if (this != null && body != null){
            (body as? BaseResponse)?.let { it.httpCode = code(); it.httpMessage = message() }
        } else {
            body = null
        }

        var errorBody = "{}"
        if (body == null){
            // string() reads the error stream once, so the text is kept here and reused by the
            // BaseResponse parse further down; a missing response or error body becomes "{}".
            errorBody = this?.errorBody()?.string() ?: "{}"

            if (!errorBody.isNullOrEmpty()) {
                body = try {
                    if (useMoshi) moshi.adapter(T::class.java).fromJson(errorBody)
                    else Gson().fromJson(errorBody, object : TypeToken<T>() {}.type)
                } catch (e: Exception) {
                    Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
                    null
                }
            }

            // Falls back to an empty JSON object when the error body can't be parsed
            if (body == null){
                body = try {
                    if (useMoshi) moshi.adapter(T::class.java).fromJson("{}")
                    else Gson().fromJson("{}", object : TypeToken<T>() {}.type)
                } catch (e: Exception) {
                    Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
                    null
                }
            }

            (body as? BaseResponse)?.let {
                // -1 marks that there was no response at all.
                it.httpCode = this?.code() ?: -1
                it.httpMessage = this?.message()
            }
        }

        if (body == null){
            // Only reached when T-parsing failed both times; errorBody still holds the text read
            // above.

            val baseResponse:BaseResponse? = if (!errorBody.isNullOrEmpty()) {
                try {
                    if (useMoshi) moshi.adapter(BaseResponse::class.java).fromJson(errorBody)
                    else Gson().fromJson(errorBody, object : TypeToken<BaseResponse>() {}.type)
                } catch (e: Exception) {
                    Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
                    null
                }
            } else null

            Log.d("BaseResponse", "ErrorBody: $baseResponse, Type: BaseResponse")

            if (baseResponse != null){
                baseResponse.httpCode = this?.code() ?: -1
                baseResponse.httpMessage = this?.message()

                // An exact code match wins; otherwise the first reaction whose anyCodeOtherThan
                // differs from the code fires, e.g. code 404 with reactions [500, other-than 200]
                // picks the second. Code reactions take precedence over message reactions, which
                // match case-insensitively.
                val foundHttpCodeReaction:HttpCodeReaction? = baseResponse.httpCodeReactions.firstOrNull { it.code == baseResponse.httpCode } ?:
                baseResponse.httpCodeReactions.firstOrNull { it.anyCodeOtherThan != null && baseResponse.httpCode != it.anyCodeOtherThan }
                val foundMessageReaction: MessageReaction? = baseResponse.messageReactions
                    .firstOrNull { it.message.equals(baseResponse.message, true) }

                if (foundHttpCodeReaction != null) {
                    foundHttpCodeReaction.react(baseResponse.httpCode)
                } else if (foundMessageReaction != null) {
                    foundMessageReaction.react(baseResponse.message)
                }

                // Non-critical errors return null here; critical ones fall through to the error
                // log below and still end as null.
                if (!baseResponse.isCriticalError){
                    return@getBodyOrError null
                }
            }
        }

        if (body is BaseResponse){
            val foundHttpCodeReaction:HttpCodeReaction? = body.httpCodeReactions.firstOrNull { it.code == body.httpCode } ?:
                    body.httpCodeReactions.firstOrNull { it.anyCodeOtherThan != null && body.httpCode != it.anyCodeOtherThan }
            val foundMessageReaction:MessageReaction? = body.messageReactions
                .firstOrNull { it.message.equals(body.message, true) }

            if (foundHttpCodeReaction != null) {
                foundHttpCodeReaction.react(body.httpCode)
            } else if (foundMessageReaction != null) {
                foundMessageReaction.react(body.message)
            }

            // Runs after the reactions, also for error bodies parsed into T.
            body.onOkReaction()?.invoke()
        } else {
            Log.e("BaseResponse", "HttpCode[${this?.code()}] HttpMessage[${this?.message()}]")
        }

        body
    }  catch (e:Exception){ elog(e, "BaseResponse"); return null }
}

/**
 * Returns the body with no status stamping, error parsing or reactions; a thrown exception is
 * logged and gives null.
 */
inline fun <reified T> Response<T>.getBodyRaw():T?{
    return try { body()   }  catch (e:Exception){ elog(e, "BaseResponse"); return null }
}

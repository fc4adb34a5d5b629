package com.alletia.tools.datamanager

import com.google.gson.Gson
import com.alletia.skotlinextensions.velog
import com.alletia.tools.UiText
import com.alletia.tools.moshi
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Headers
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.EOFException

/**
 * Performs a Retrofit API call in a suspending way.
 *
 * It must be called in a suspending context (coroutine), so it doesn't need a callback.
 *
 * Example of use in a repo:
 * ```kotlin
 *  suspend fun getData(): ApiResult<SuccessModel, ErrorModel> {
 *      return apiCall(
 *          dispatcher = Dispatchers.IO,
 *          defaultErrorMessage = uiText(R.string.main_somethingWentWrong),
 *          call = { api.getData() },
 *          map = { it.compose() },
 *          mapError = { body, message, code -> body.compose(message, code) }
 *      )
 *  }
 * ```
 * For Unit data type, use `EmptyResponse` as dataType.
 *
 * ## dispatcher:
 * The [CoroutineDispatcher] used to call the request. This parameter is optional.
 * **Default value is `Dispatchers.IO`.**
 *
 * ## networkErrorMessage (optional)
 * Error message to be used if no connectivity is available. **If not provided, the same as
 * defaultErrorMessage is used.**
 *
 * ## useMoshi (optional)
 * Defines whether to use Moshi to deserialize the error body instead of Gson.
 *
 * ## mapError:
 * Method used to map the error body into a custom ErrorModel object.
 *
 * It will be called, for example, when a 400 error occurs with an error body.
 *
 */
inline suspend fun <reified RT, reified ERT, MT, EMT> apiCall(
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
    defaultErrorMessage: UiText,
    networkErrorMessage: UiText = defaultErrorMessage,
    useMoshi: Boolean = false,
    crossinline map: (RT) -> MT,
    crossinline mapError: (ERT?, UiText, Int?) -> EMT,
    crossinline call: suspend () -> Response<RT>
): ApiResult<MT, EMT> {

    // Everything below, including map and mapError, runs on the given dispatcher; the caller
    // resumes on its own context with the result.
    return withContext(dispatcher) {
        try {
            val response = call()
            val headers = response.headers()

            when (response.isSuccessful) {
                true -> {
                    // EmptyResponse is never read from the body, so an empty or null successful
                    // body still yields Success for Unit-like calls.
                    val bodyData: RT = if (RT::class == EmptyResponse::class) {
                        @Suppress("UNCHECKED_CAST")
                        (EmptyResponse() as RT)
                    } else {
                        // For any other type a successful response with a null body throws here
                        // and ends up as a GENERIC error in the catch below.
                        response.body()!!
                    }

                    return@withContext ApiResult.Success(
                        data = map(bodyData),
                        code = response.code(),
                        headers = headers
                    )
                }
                false -> {
                    // Non-2xx responses do not throw; they become REMOTE errors that carry the
                    // HTTP code and headers.
                    return@withContext mapErrorInternal(
                        errorBody = response.errorBody(),
                        httpCode = response.code(),
                        mapError = mapError,
                        genericError = defaultErrorMessage,
                        useMoshi = useMoshi,
                        headers = headers
                    )
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // Each branch calls mapError with a null body and a null HTTP code, so mapError must
            // accept both being null.
            when (e) {
                is NoConnectivityException -> {
                    return@withContext mapNetworkError(
                        mapError = mapError,
                        networkError = networkErrorMessage,
                        exception = e
                    )
                }
                is EOFException -> {
                    // An empty body that fails to parse surfaces as EOFException; for
                    // EmptyResponse this counts as success and is reported with code 204, without
                    // headers.
                    if (RT::class == EmptyResponse::class) {
                        @Suppress("UNCHECKED_CAST")
                        val data = EmptyResponse() as RT

                        return@withContext ApiResult.Success(
                            data = map(data),
                            code = 204
                        )
                    } else {
                        return@withContext mapGenericError(
                            mapError = mapError,
                            genericError = defaultErrorMessage,
                            exception = e
                        )
                    }
                }
                else -> {
                    return@withContext mapGenericError(
                        mapError = mapError,
                        genericError = defaultErrorMessage,
                        exception = e
                    )
                }
            }
        }
    }
}

/**
 * Map the error body to a custom object using Gson (by default) or Moshi (if requested explicitly).
 */
inline fun <EMT, reified ERT> mapErrorInternal(
    errorBody: ResponseBody?,
    httpCode: Int,
    crossinline mapError: (ERT?, UiText, Int?) -> EMT,
    genericError: UiText,
    useMoshi: Boolean,
    headers: Headers
): ApiResult.Error<EMT> {

    // Stays null if the body is missing or cannot be parsed, so mapError always runs and gets the
    // generic message.
    var errorBodyMsg: ERT? = null

    try {
        if (useMoshi) {
            val adapter = moshi.adapter(ERT::class.java)
            // Moshi reads the stream directly; Gson below reads the whole body into a string
            // first. Either way the body is consumed and cannot be read again.
            errorBodyMsg = errorBody?.source()?.let { adapter.fromJson(it) }
        } else {
            val gson = Gson()
            errorBodyMsg = errorBody?.string()?.let { gson.fromJson(it, ERT::class.java) }
        }
    } catch (e: Exception) {
        // A parse failure is only logged; it never turns a REMOTE error into a GENERIC one.
        velog(e, tag = "ApiCall")
    }

    return ApiResult.Error(
        data = mapError(errorBodyMsg, genericError, httpCode),
        errorType = ErrorType.REMOTE,
        httpErrorCode = httpCode,
        headers = headers
    )
}

/**
 * Creates an [ApiResult.Error] object from a networking error. Does not contain any error body.
 */
inline fun <EMT, ERT> mapNetworkError(
    crossinline mapError: (ERT?, UiText, Int?) -> EMT,
    networkError: UiText,
    exception: Exception
): ApiResult.Error<EMT> {

    // No HTTP code or headers exist for a request that never reached the server, so both are left
    // out.
    return ApiResult.Error(
        data = mapError(null, networkError, null),
        errorType = ErrorType.NETWORK,
        exception = exception
    )
}

/**
 * Creates an [ApiResult.Error] from a generic, non-networking exception.
 */
inline fun <EMT, ERT> mapGenericError(
    crossinline mapError: (ERT?, UiText, Int?) -> EMT,
    genericError: UiText,
    exception: Exception
): ApiResult.Error<EMT> {

    // Used for any exception other than a missing connection, including failures inside call or
    // map.
    return ApiResult.Error(
        data = mapError(null, genericError, null),
        errorType = ErrorType.GENERIC,
        exception = exception
    )
}

package com.alletia.tools.datamanager

import okhttp3.Headers

/**
 * What apiCall returns: the mapped body of a successful response, or the mapped error.
 */
sealed class ApiResult<out T, out E> {
    /**
     * Each variant uses Nothing for the other type parameter, so with out variance it fits any
     * ApiResult<T, E>.
     */
    data class Success<T>(val data: T, val code: Int, val headers: Headers? = null) : ApiResult<T, Nothing>()

    data class Error<E>(
        val data: E,
        val errorType: ErrorType,
        val httpErrorCode: Int? = null,
        val headers: Headers? = null,
        val exception: Exception? = null
    ) : ApiResult<Nothing, E>()
}

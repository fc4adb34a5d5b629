package com.alletia.tools

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Wraps each response body so that listener is told how much of it has been read.
 */
class DownloadProgressInterceptor(private val listener: DownloadProgressListener) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // Code and headers are kept; progress is reported only as the caller reads the wrapped
        // body.
        return response.newBuilder().body(DownloadProgressResponseBody(response.body, listener)).build()
    }
}

/*
 * Wraps an OkHttp response body so that reading it reports progress. source() builds the counting,
 * buffered source on its first call and reuses it afterwards. Each read passes the running total,
 * the content length and an end-of-stream flag to the listener.
 */
package com.alletia.tools

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer

class DownloadProgressResponseBody(
    private val responseBody: ResponseBody?,
    private val listener: DownloadProgressListener
) : ResponseBody() {
    private var bufferedSource: BufferedSource? = null

    override fun contentType(): MediaType? {
        return responseBody?.contentType()
    }

    override fun contentLength(): Long {
        return responseBody?.contentLength() ?: 0
    }

    override fun source(): BufferedSource {
        if (bufferedSource == null && responseBody != null) {
            bufferedSource = source(responseBody.source()).buffer()
        }
        return bufferedSource!!
    }

    // Wraps the source to report the downloaded byte count to the listener
    private fun source(source: Source): Source {
        return object : ForwardingSource(source) {
            var totalBytesRead = 0L

            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                // A read of -1 marks end of stream and is not added to the total. For example,
                // reads of 8192, 1808 and then -1 report totals of 8192, 10000 and 10000, with
                // true on the last report.
                totalBytesRead += if (bytesRead != -1L) bytesRead else 0
                listener.update(totalBytesRead, contentLength(), bytesRead == -1L)
                return bytesRead
            }
        }
    }
}

package com.alletia.tools

/**
 * Told of a download's progress by DownloadProgressResponseBody as the body is read.
 */
interface DownloadProgressListener {
    /** bytesRead so far out of contentLength (-1 when unknown); done once the body is read whole. */
    fun update(bytesRead: Long, contentLength: Long, done: Boolean)
}

/*
 * Hands a stored file to the Android print framework unchanged. onLayout reports one document
 * named after the file, and onWrite copies the file's bytes whole to the destination, so any page
 * ranges asked for are not applied.
 */
package com.alletia.tools

import android.content.Context
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Prints the file at path as it is, of contentType (a PrintDocumentInfo.CONTENT_TYPE_ value).
 */
class AnyDocumentPrintAdapter(
    context: Context,
    private val path: String,
    private val contentType: Int
) : PrintDocumentAdapter() {
    override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes,
        cancellationSignal: CancellationSignal?,
        callback: LayoutResultCallback,
        extras: Bundle?
    ) {
        // A cancelled layout is answered with onLayoutCancelled instead of a document description.
        if (cancellationSignal?.isCanceled == true) {
            callback.onLayoutCancelled()
        } else {
            // Passing true reports the layout as changed, so the framework goes on to ask for a
            // write.
            callback.onLayoutFinished(PrintDocumentInfo.Builder(File(path).name).setContentType(contentType).build(), true)
        }
    }

    override fun onWrite(
        pages: Array<out PageRange>,
        destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal?,
        callback: WriteResultCallback
    ) {
        try {
            FileInputStream(path).use { input ->
                FileOutputStream(destination.fileDescriptor).use { input.copyTo(it) }
            }
            // Reported as ALL_PAGES because the whole file was copied.
            callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
        } catch (e: Exception) {
            // Any failure to open or copy the file ends the job with the exception's message.
            callback.onWriteFailed(e.localizedMessage)
        }
    }
}

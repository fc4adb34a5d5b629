/*
 * Extension helpers for Android files that write and copy bytes, build view and share intents over
 * FileProvider content URIs, turn files into OkHttp multipart parts, download URLs, zip files,
 * delete by date and print. Many helpers catch exceptions and pass them to elog instead of
 * throwing, so a failure shows up as a null result or no effect. Asynchronous work runs inside
 * background and hands its result to a callback wrapped in main. Each download builds its own
 * OkHttpClient. The intent helpers share the default authority "$packageName.provider", which has
 * to match the FileProvider the app declares.
 */
package com.alletia.skotlinextensions

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.print.PrintAttributes
import android.print.PrintManager
import android.provider.OpenableColumns
import android.util.Log
import android.webkit.MimeTypeMap

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.alletia.tools.AnyDocumentPrintAdapter

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.util.Date
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import kotlinx.coroutines.Job

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

fun File.write(data: String) {
    try {
        // FileOutputStream without append truncates, so any earlier content is replaced, and
        // OutputStreamWriter encodes with the platform default charset.
        val fos = OutputStreamWriter(FileOutputStream(this));
        fos.write(data);
        fos.close();
    } catch (e: IOException) {
        e.elog();
    }
}

fun File.write(data: ByteArray) {

    try {
        val fos = FileOutputStream(this)
        fos.write(data);
        fos.close();
    } catch (e: IOException) {
        e.elog();
    }
}

/**
 * The whole source is read into memory with readBytes and written over the destination, so this
 * suits small files.
 */
fun File.copy(destinationFile: File) {
    try {
        if (!destinationFile.exists()) {
            destinationFile.createNewFile();
        }
        destinationFile.write(readBytes())
    } catch (e: Exception) {
        e.elog(javaClass.simpleName ?: "Unknown");
    }
}


/**
 * The try expression yields Unit once the activity starts and null after a logged failure. With
 * two arguments, Kotlin picks the getOpenFileIntent(file, mime) overload, because it needs no
 * default parameter.
 */
fun Context.openFile(file: File, type: String) = try {
    startActivity(getOpenFileIntent(file, type));
} catch (e: Exception) {
    e.elog(javaClass.simpleName ?: "Unknown");
    null
}

fun Context.openFile(file: File) = try {
    startActivity(getOpenFileIntent(file));
} catch (e: Exception) {
    e.elog(javaClass.simpleName ?: "Unknown");
    null
}

fun Context.openPdf(file: File) = try {
    openFile(file, "application/pdf")
} catch (e: Exception) {
    e.elog(javaClass.simpleName ?: "Unknown");
    null
}

/**
 * FileProvider.getUriForFile throws IllegalArgumentException for a file outside the provider's
 * configured paths, so callers of the openFile wrappers get that as a logged failure.
 */
fun Context.getOpenFileIntent(file: File, type: String, provider: String = "$packageName.provider"): Intent {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.setDataAndType(FileProvider.getUriForFile(this, provider, file), type)
    // This flag gives the receiving app temporary read access to the content URI, which it could
    // not open otherwise.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    return intent
}

fun Context.getShareFileIntent(file: File, type: String, provider: String = "$packageName.provider"): Intent {
    val intent = Intent(Intent.ACTION_SEND)
    intent.putExtra(Intent.EXTRA_STREAM, getUriForFile(file, provider))
    intent.type = type
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    return intent
}

/**
 * All files share the one type given, and one read grant covers every URI in the list.
 */
fun Context.getShareFilesIntent(files: List<File>, type: String, provider: String = "$packageName.provider"): Intent {
    val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
    val uris: ArrayList<Uri> = arrayListOf()
    files.forEach {
        uris.add(getUriForFile(it, provider));
    }
    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
    intent.type = type
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    return intent
}

fun Context.shareFile(file: File, type: String, dialogTitle: String, provider: String = "$packageName.provider") = try {
    startActivity(Intent.createChooser(getShareFileIntent(file, type, provider), dialogTitle));
} catch (e: Exception) {
    e.elog(javaClass.simpleName ?: "Unknown");
}

fun Context.openFile(file: File, type: String, dialogTitle: String, provider: String = "$packageName.provider") = try {
    startActivity(Intent.createChooser(getOpenFileIntent(file, type, provider), dialogTitle));
} catch (e: Exception) {
    e.elog(javaClass.simpleName ?: "Unknown");
}

fun Context.shareFile(file: File, type: String, @StringRes dialogTitle: Int, provider: String = "$packageName.provider") = try {
    startActivity(Intent.createChooser(getShareFileIntent(file, type, provider), getString(dialogTitle)));
} catch (e: Exception) {
    e.elog(javaClass.simpleName ?: "Unknown");
}

fun Context.openFile(file: File, type: String, @StringRes dialogTitle: Int, provider: String = "$packageName.provider") = try {
    startActivity(Intent.createChooser(getOpenFileIntent(file, type, provider), getString(dialogTitle)));
} catch (e: Exception) {
    e.elog(javaClass.simpleName ?: "Unknown");
}

/**
 * No MIME type is set, so the system has to resolve a handler from the URI alone.
 */
fun Context.getOpenFileIntent(file: File): Intent {
    val intent = Intent(Intent.ACTION_VIEW);
    intent.data = getUriForFile(file);
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    return intent
}

fun Context.getOpenFileIntent(file: File, mime: String): Intent {
    val intent = Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(getUriForFile(file), mime);
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    return intent
}

@JvmOverloads
fun Context.getUriForFile(file: File, provider: String = "$packageName.provider"): Uri {
    return FileProvider.getUriForFile(this, provider, file)
}

fun Context.hasWriteExternalPermission(): Boolean {
    return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
}

/**
 * The media type comes from forcedMediaType when given, otherwise from the content resolver for
 * the path, with the text "Unknown" as fallback. A string without a slash does not parse, so
 * mediaType can be null.
 */
fun File.toPart(context: Context, paramName: String? = null, forcedMediaType: String? = null): MultipartBody.Part {
    var mediaType = if (forcedMediaType != null) forcedMediaType.toMediaTypeOrNull() else (context.contentResolver.getType(Uri.parse(absolutePath))
            ?: "Unknown").toMediaTypeOrNull()
    val requestFile = this.asRequestBody(mediaType)
    // The form field defaults to the file name, and the file name is always sent as the part's
    // filename.
    return MultipartBody.Part.createFormData(paramName ?: this.name, this.name, requestFile)
}

/**
 * Fields are indexed by position, so two files become "arrayImg[0]" and "arrayImg[1]".
 */
fun List<File>.toParts(context: Context, paramName: String = "arrayImg"): MutableList<MultipartBody.Part> {
    val list = mutableListOf<MultipartBody.Part>()
    forEachIndexed { index, file -> list.add(file.toPart(context, "$paramName[$index]")) }
    return list
}

/**
 * This is declared in the same package, so here it takes precedence over the standard library's
 * File.extension.
 */
val File.extension: String
    get() = this.name.getExtension()

/**
 * The text after the last dot: "a.tar.gz" gives "gz". A name with no dot, such as "README", comes
 * back whole.
 */
fun String.getExtension(): String = this.substringAfterLast('.')

/**
 * onComplete runs on the main thread after a full write or after any failure, including an error
 * status such as 404, so it cannot tell success from error; an empty body skips the callback.
 */
fun String.downloadTo(file: File, onComplete: () -> Unit): Job {
    return background {
        try {
            val client = OkHttpClient.Builder().build()
            val request = Request.Builder().url(this@downloadTo).build()
            val response = client.newCall(request).execute()
            if (!response.isSuccessful) { response.close(); throw IOException("HTTP ${response.code}") }
            response.body?.byteStream()?.use {
                // The file is only created once a body stream exists, so a failed request leaves
                // no new file.
                if (!file.exists()) {
                    file.createNewFile();
                }
                file.outputStream().use { output ->
                    it.copyTo(output)
                    main { onComplete() }
                }
            }
        } catch (e: Exception) {
            Log.e("downloadTo", "Error", e)
            main { onComplete() }
        }
    }
}

@Throws(IOException::class)
fun String.syncDownloadTo(file: File, onComplete: () -> Unit) {
    val client = OkHttpClient.Builder().build()
    val request = Request.Builder().url(this@syncDownloadTo).build()
    val response = client.newCall(request).execute()
    if (!response.isSuccessful) { response.close(); throw IOException("HTTP ${response.code}") }
    response.body?.byteStream()?.use {
        file.outputStream().use { output ->
            it.copyTo(output)
            main { onComplete() }
        }
        // Returning here stops the second main call below, so onComplete runs once whether or not
        // there is a body.
        return@syncDownloadTo
    }
    main { onComplete() }
}

/**
 * No try/catch here, so a network failure ends the job without onComplete; an error status such as
 * 404 gives empty text. Every line, including the last, gets a trailing "\n".
 */
fun String.downloadToString(onComplete: (String) -> Unit): Job {
    return background {
        val client = OkHttpClient.Builder().build()
        val request = Request.Builder().url(this@downloadToString).build()
        val response = client.newCall(request).execute()
        val text = StringBuilder()
        // readLine strips "\n" and "\r\n", so a body "a\r\nb" becomes "a\nb\n".
        if (!response.isSuccessful) response.close() else response.body?.byteStream()?.use {
            val reader = it.bufferedReader()
            var line: String? = null
            do {
                line = reader.readLine()
                if (line == null) {
                    break
                }
                text.append(line).append("\n")

            } while (true)
        }
        return@background main { onComplete(text.toString()) }
    }
}


fun String.downloadToByteArray(onComplete: (ByteArray?) -> Unit): Job {
    return background {
        // This is declared outside the try so that the callback below can still be handed its
        // value after a caught exception.
        var byteArray: ByteArray? = null
        try {
            val client = OkHttpClient.Builder().build()
            val request = Request.Builder().url(this@downloadToByteArray).build()
            val response = client.newCall(request).execute()
            if (!response.isSuccessful) { response.close(); throw IOException("HTTP ${response.code}") }
            // Stays null on any failure, an error status included, or when there is no body, and
            // the callback then receives null.
            byteArray = response.body?.byteStream()?.use { it.readBytes() }
        } catch (e: Exception) {
            e.elog(javaClass.simpleName ?: "Unknown")
        }

        return@background main { onComplete(byteArray) }
    }
}

fun Context.getFileNameFromContentUri(uri: String): String? = getFileNameFromContentUri(Uri.parse(uri))

/**
 * The name stays null when the query returns no cursor. Otherwise it is the DISPLAY_NAME column of
 * the first row.
 */
fun Context.getFileNameFromContentUri(uri: Uri): String? {
    var name: String? = null
    tryCatch {
        val returnCursor: Cursor? = this.contentResolver.query(uri, null, null, null, null)
        returnCursor?.run {
            val nameIndex = getColumnIndex(OpenableColumns.DISPLAY_NAME)
            moveToFirst()
            name = getString(nameIndex)
            close()
        }
    }
    return name
}

fun List<File>.compressTo(zipFile: File, onDone: () -> Unit): Job {
    return background {
        try {
            // Removing any old archive first means a stale zip never survives. With an empty list,
            // no zip file exists afterwards.
            if (zipFile.exists()) {
                zipFile.delete()
            }
            if (this@compressTo.isNotEmpty()) {
                val fos = FileOutputStream(zipFile)
                val zos = ZipOutputStream(BufferedOutputStream(fos))
                val buffer = ByteArray(2048)
                this@compressTo.forEach { file ->
                    val fis = FileInputStream(file)
                    val origin = BufferedInputStream(fis, 2 * 1024)
                    // Entries carry only the file name, so two files with the same name in
                    // different folders give duplicate entries. ZipOutputStream rejects that with
                    // a ZipException, which ends in the catch below.
                    zos.putNextEntry(ZipEntry(file.name))
                    while (true) {
                        // The data is copied in 2048-byte chunks: a 5000-byte file reads 2048,
                        // 2048 and 904 bytes, then gets -1.
                        val count = origin.read(buffer, 0, buffer.size)
                        if (count == -1) {
                            break
                        }
                        zos.write(buffer, 0, count)
                    }
                    origin.close()
                }
                zos.close()
            }
        } catch (e: Exception) {
            e.elog("FileExtensions")
            // A failed archive is unreadable, so it is removed: onDone then finds no zip file, as
            // with an empty list.
            zipFile.delete()
        }

        return@background main {
            onDone()
        }
    }
}

fun File.getMimeType(): String? {
    // For "report.pdf" the extension "pdf" maps to "application/pdf". An unknown extension, or a
    // whole name with no dot, gives null.
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
}

@JvmOverloads
fun File?.removeAll(recursive: Boolean = true, keepDate: Date = Date(Long.MIN_VALUE)) {
    if (this == null) return
    // Only a non-empty directory is recursed into, and it is deleted once all its children are
    // gone. An empty directory, or any directory when recursive is false, falls to the date check
    // like a plain file.
    if (isDirectory && recursive && (listFiles()?.isNotEmpty() == true)) {
        listFiles()?.forEach { it.removeAll(recursive, keepDate) }
        // This is listed again after recursion because kept children leave the directory
        // non-empty, and then the directory stays.
        if (listFiles()?.isEmpty() == true) {
            dlog("Removing.. " + absolutePath)
            delete()
        }
    } else {
        if (keepDate.time < lastModified()) {
            dlog(
                "Not Removing.. " + absolutePath
                    + " keepDate: " + keepDate.toString("HH:mm:ss")
                    + "  lastModified: " + Date(lastModified()).toString("HH:mm:ss")
            )
        } else {
            dlog(
                "Removing.. " + absolutePath
                    + " keepDate: " + keepDate.toString("HH:mm:ss")
                    + " < lastModified: " + Date(lastModified()).toString("HH:mm:ss")
            )
            delete()
        }
    }
}

fun commonDocumentDirPath(folderName: String): File? {
    // From Android 11 (API 30) on, the folder is placed under the public Documents directory.
    // Before that, it sits directly under the external storage root.
    var dir: File? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/" + folderName)
    } else {
        File(Environment.getExternalStorageDirectory().toString() + "/" + folderName)
    }
    // Make sure the path directory exists.
    if (dir?.exists()?.not() == true) {
        // Make it, if it doesn't exist
        val success = dir.mkdirs()
        // Returning null tells the caller that the folder could not be made.
        if (!success) dir = null
    }
    return dir
}

fun File.print(context: Context, contentType: Int = 0, printAttributesCustomize: (PrintAttributes.Builder.() -> Unit) = {}) {
    // The safe cast makes a missing print service a silent no-op instead of an exception.
    val manager = context.getSystemService(Context.PRINT_SERVICE) as? PrintManager
    manager?.let {
        try {
            val adapter = AnyDocumentPrintAdapter(context, absolutePath, contentType)
            val jobName = name
            // The caller's lambda configures the attributes builder. The job is named after the
            // file, and contentType is passed to AnyDocumentPrintAdapter unchanged.
            val pa = PrintAttributes.Builder().apply(printAttributesCustomize).build()
            manager.print(jobName, adapter, pa)
        } catch (e: Exception) {
            e.elog(javaClass.simpleName ?: "Unknown")
        }
    }
}

/*
 * Helpers that turn Kotlin values, files, maps and objects into OkHttp request bodies and
 * multipart form parts, give a Retrofit builder a Moshi converter, write a response body to disk,
 * and build an OkHttpClient. The multipart builders nest: a list passes each element to the
 * reflective object builder, and bracketed prefixes record the nesting. The client builder adds
 * its interceptors in a fixed order and applies the caller's config last.
 */
package com.alletia.skotlinextensions

import android.util.Log
import com.localebro.okhttpprofiler.OkHttpProfilerInterceptor
import com.alletia.tools.DownloadProgressInterceptor
import com.alletia.tools.DownloadProgressListener
import com.alletia.tools.moshiConverterFactory
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.concurrent.TimeUnit
import kotlin.reflect.full.memberProperties
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Retrofit

/**
 * Null becomes an empty plain-text body rather than no body; the number and boolean variants below
 * do the same with toString.
 */
val String?.requestBody: RequestBody
    get() = (this ?: "").toRequestBody("text/plain".toMediaTypeOrNull())

val Int?.requestBody: RequestBody
    get() = (this?.toString() ?: "").toRequestBody("text/plain".toMediaTypeOrNull())

val Boolean?.requestBody: RequestBody
    get() = (this?.toString() ?: "").toRequestBody("text/plain".toMediaTypeOrNull())

val Double?.requestBody: RequestBody
    get() = (this?.toString() ?: "").toRequestBody("text/plain".toMediaTypeOrNull())

val Float?.requestBody: RequestBody
    get() = (this?.toString() ?: "").toRequestBody("text/plain".toMediaTypeOrNull())


fun File?.createPart(paramName: String): MultipartBody.Part? {
    this ?: return null
    // Falls back to a generic binary type when no MIME type is found; the part's file name is the
    // file's own name.
    val fileBody = this.asRequestBody((this.getMimeType() ?: "application/octet-stream").toMediaTypeOrNull())
    return MultipartBody.Part.createFormData(paramName, this.name, fileBody)
}

fun File?.createPartWithForcedFileName(paramName: String, fileName: String): MultipartBody.Part? {
    this ?: return null
    val fileBody = this.asRequestBody((this.getMimeType() ?: "application/octet-stream").toMediaTypeOrNull())
    return MultipartBody.Part.createFormData(paramName, fileName, fileBody)
}

fun Map<String, String>?.createMultiParts(prefix: String = ""): List<MultipartBody.Part> {
    return this?.map {
        // Keys nest under the prefix, so prefix user and key name give the field user[name]; a
        // null map yields no parts.
        val name = if (prefix.isEmpty()) it.key else "$prefix[${it.key}]"
        MultipartBody.Part.createFormData(name, it.value)
    } ?: emptyList()
}

/**
 * Each element goes through the reflective Any? builder, so a property id of element 0 under
 * prefix items becomes items[0][id].
 */
fun List<Any>.createMultiParts(prefix: String): List<MultipartBody.Part> {
    val multipartList = ArrayList<MultipartBody.Part>()
    forEachIndexed { i, any ->
        val partPrefix = "$prefix[$i]"
        multipartList.addAll(any.createMultiParts(partPrefix))
    }
    return multipartList
}

fun Any?.createMultiParts(prefix: String = ""): List<MultipartBody.Part> {
    this ?: return emptyList()
    val multipartList = ArrayList<MultipartBody.Part>()
    try {
        val dto = this
        // Every member property becomes one text part from its value's toString; an exception
        // stops the walk, and parts added before it are still returned.
        dto::class.memberProperties.forEach { prop ->
            val paramName = if (prefix.isEmpty()) prop.name else "$prefix[${prop.name}]"
            multipartList.add(MultipartBody.Part.createFormData(paramName, prop.getter.call(dto).toString()))
        }
    } catch (e: Exception) {
        elog(e, this::class.java.simpleName ?: "Unknown")
    }
    return multipartList
}

/**
 * Unlike createMultiParts, a null receiver still produces a part, with an empty value.
 */
fun Any?.createMultiPart(name: String): MultipartBody.Part {
    val value = this?.toString() ?: ""
    return MultipartBody.Part.createFormData(name, value)
}

fun Retrofit.Builder.useMoshi(
    serializeNulls: Boolean = false,
    lenient: Boolean = true
): Retrofit.Builder {
    // The flags pick one of four converter setups; with both set, the lenient factory also gets
    // null serialization.
    when {
        serializeNulls && lenient -> {
            this.addConverterFactory(moshiConverterFactory.asLenient().withNullSerialization())
        }
        serializeNulls -> {
            this.addConverterFactory(moshiConverterFactory.withNullSerialization())
        }
        lenient -> {
            this.addConverterFactory(moshiConverterFactory.asLenient())
        }
        else -> {
            this.addConverterFactory(moshiConverterFactory)
        }
    }
    return this
}

fun ResponseBody?.saveFile(file: File): Boolean {
    this ?: return false
    var input: InputStream? = null
    try {
        // Copies in 4096-byte chunks until read reports end of stream; use closes the output and
        // finally closes the input even on failure, and any exception returns false and may leave
        // a partly written file.
        val fileReader = ByteArray(4096)
        input = byteStream()
        FileOutputStream(file.absolutePath).use { fos ->
            while (true) {
                val read = input.read(fileReader)
                if (read == -1) break
                fos.write(fileReader, 0, read)
            }
            fos.flush()
        }
        return true
    } catch (e: Exception) {
        Log.e("saveFile", e.toString())
        return false
    } finally {
        input?.close()
    }
}

// Generates default OkHttpClient with Retry, TimeOut and progress interceptors
fun generateOkHttpClient(
    addProfiler: Boolean = false,
    requestBuilderInterceptor: (Request.Builder.() -> Unit)? = null,
    okHttpClientAdditionalConfig: (OkHttpClient.Builder.() -> Unit)? = null,
    progressListener: ((Float) -> Unit)? = null,
    autoretries: Boolean = true
): OkHttpClient {
    val okHttpBuilder = OkHttpClient.Builder()

    okHttpBuilder
        .callTimeout(60, TimeUnit.SECONDS)
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)

    if (requestBuilderInterceptor != null) {
        // Runs as an application interceptor on every request, letting the caller add headers or
        // otherwise change a copy of the request before it proceeds.
        okHttpBuilder.addInterceptor {
            val builder = it.request().newBuilder()
            requestBuilderInterceptor.invoke(builder)
            it.proceed(builder.build())
        }
    }

    // Added after the request rewriter, so it sees the rewritten request.
    if (addProfiler) {
        okHttpBuilder.addInterceptor(OkHttpProfilerInterceptor())
    }

    progressListener?.let {
        okHttpBuilder.addProgressListener(progressListener)
    }

    okHttpBuilder.retryOnConnectionFailure(autoretries)

    // Applied last so caller settings can replace the timeouts, retry flag or interceptors set
    // above.
    okHttpClientAdditionalConfig?.invoke(okHttpBuilder)

    return okHttpBuilder.build()
}

fun OkHttpClient.Builder.addProgressListener(onProgressUpdate: (percent: Float) -> Unit) {
    // Reports percent as bytes read over total length, so 512 of 2048 bytes gives 25.
    addInterceptor(DownloadProgressInterceptor(object : DownloadProgressListener {
        override fun update(bytesRead: Long, contentLength: Long, done: Boolean) {
            // Only a known length gives a percentage.
            if (contentLength > 0) onProgressUpdate.invoke(100f * bytesRead / contentLength)
        }
    }))
}

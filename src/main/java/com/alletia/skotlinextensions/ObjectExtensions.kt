/*
 * Small helpers used across the app. They run a block and turn any Exception into a logged null,
 * and convert to and from JSON through Gson or the imported moshi instance. They also write debug
 * and error logs and map Long values to null. Most JSON helpers swallow failures and return an
 * empty string, null or an empty list. The logging helpers funnel into logd and elog, so tags and
 * formats stay uniform.
 */
package com.alletia.skotlinextensions

import android.text.TextUtils
import android.util.Log

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.alletia.tools.moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types

inline fun <T> Any?.tc(
    extraLog: String? = null,
    action: () -> T
): T? {
    return try {
        action()
    } catch (e: Exception) {
        // The tag is the receiver's simple class name, or Unknown for a null receiver; extraLog is
        // written first, then the exception, and the caller gets null.
        val clazz = this?.let { it::class.java.simpleName } ?: "Unknown"
        extraLog?.let {
            Log.e(clazz, it)
        }
        elog(e, clazz)
        null
    }
}

inline fun Any?.tryCatch(
    action: () -> Unit
) {
    try {
        action()
    } catch (e: Exception) {
        val clazz = this?.let { it::class.java.simpleName } ?: "Unknown"
        elog(e, clazz)
    }
}

val Any?.json: String
    get() {
        return tc {
            Gson().toJson(this)
        } ?: ""
    }

val Any?.moshiJson: String
    get() {
        // Moshi failures fall back to Gson silently
        return try {
            // The !! makes a null Moshi result throw as well, so that case also takes the Gson
            // route.
            moshi.adapter(Any::class.java).toJson(this)!!
        } catch (e: Exception) {
            tc {
                Gson().toJson(this)
            } ?: ""
        }
    }

val Any?.prettyJson: String
    get() {
        val gson = GsonBuilder().setPrettyPrinting().create()
        // Nothing catches here, so a Gson failure reaches the caller, unlike json.
        return gson.toJson(this)
    }

val Any?.prettyJsonWithNulls: String
    get() {
        // serializeNulls writes null fields out instead of leaving them out.
        return GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(this)
    }

inline fun <reified T: Any> String?.fromJson(useMoshi: Boolean = false): T? {
    val string = this ?: ""
    var ret: T? = null
    // Null or empty input returns null without any parsing.
    if (!TextUtils.isEmpty(string)) {
        try {
            ret = if (useMoshi) {
                // This branch uses the erased class of T, while the Gson TypeToken keeps generic
                // arguments, so a List<Foo> target keeps its element type only on the Gson path.
                moshi.adapter(T::class.java).fromJson(string)
            } else {
                val type = object: TypeToken<T>(){}.type
                Gson().fromJson(string, type)
            }
        } catch (e: Exception) {
            Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
        }
    }

    return ret
}

inline fun <reified T: Any> String?.fromJsonMoshi(): T? {
    val string = this ?: ""
    var ret: T? = null
    if (!TextUtils.isEmpty(string)) {
        try {
            // Same behaviour as fromJson called with useMoshi set to true.
            ret = moshi.adapter(T::class.java).fromJson(string)
        } catch (e: Exception) {
            Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
        }
    }

    return ret
}

inline val <reified T> T.moshiAdapter: JsonAdapter<T>
    get() {
        // T is the static type at the call site, not the runtime class of the receiver.
        return moshi.adapter(T::class.java)
    }

inline fun <reified T> List<T>.fromMoshiList(): String {
    return try {
        // The parameterized List<T> type tells the adapter the element type; any failure yields an
        // empty string.
        val listType = Types.newParameterizedType(List::class.java, T::class.java)
        val moshiAdapter = moshi.adapter<List<T>>(listType)
        moshiAdapter.toJson(this)
    } catch (e: Exception) {
        ""
    }
}

inline fun <reified T> String?.toMoshiList(): List<T> {
    return try {
        if (!this.isNullOrEmpty()) {
            val listType = Types.newParameterizedType(List::class.java, T::class.java)
            val moshiAdapter = moshi.adapter<List<T>>(listType)
            // A JSON null decodes to null and becomes an empty list, as do empty input and any
            // exception, so callers cannot tell a failure from an empty list.
            moshiAdapter.fromJson(this) ?: emptyList()
        } else {
            emptyList()
        }
    } catch (e: Exception) {
        emptyList()
    }
}

inline fun Any?.dlog(
    text: String
) {
    if (BuildConfig.DEBUG) {
        // Runs only in debug builds, with a prefix, under logd's fixed tag.
        logd("::LOG:: $text")
    }
}

/**
 * Logs text under tag at debug level; like the receiver form, only in debug builds.
 */
fun dlog(msg: String, tag: String) {
    if (BuildConfig.DEBUG) {
        Log.d(tag, msg)
    }
}

fun logd(text: String) {
    Log.d("SKotlinExtensions", text)
}

/**
 * Logs e with its stack trace under tag at error level.
 */
fun elog(ex: Throwable, tag: String) {
    Log.e(tag, "Error: ${ex.localizedMessage}", ex)
}

// The JVM name keeps it apart from elog(e, tag), which has the same JVM signature.
@JvmName("elogThis")
fun Throwable.elog(tag: String = javaClass.simpleName) {
    // The default tag is the throwable's own simple class name.
    elog(this, tag)
}

/**
 * Logs e with its stack trace under tag at verbose level.
 */
fun velog(e: Throwable, tag: String) {
    Log.v(tag, "Error: ${e.localizedMessage}", e)
}

fun Long?.nullIf(badValue: Long): Long? {
    // Example: 0L.nullIf(0L) gives null, 5L.nullIf(0L) gives 5, and a null receiver stays null.
    return if (this == badValue) null else this
}

fun Long?.nullIf(condition: (Long) -> Boolean): Long? {
    // The condition runs only on a non-null value; null passes straight through.
    if (this != null) {
        return if (condition(this)) null else this
    }
    return this
}

fun Long?.nullIf(condition: Boolean): Long? {
    // The flag alone decides; the value itself is never inspected.
    return if (condition) null else this
}

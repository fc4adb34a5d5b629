/*
 * Extension helpers for moving values through Intent extras and Bundles, and for launching common
 * activities from a Context. Objects are stored as Gson JSON strings by putJson and read back by
 * getJson, which rebuilds the full generic type through a reified TypeToken. Bundle readers accept
 * a null receiver and fall back to a default or null. The log helpers render a bundle as
 * "{key[value], ...}" and pass it to dlog. The Context helpers build ACTION_VIEW or ACTION_SEND
 * intents and start them; most catch launch failures instead of throwing. The getCompat* helpers
 * use the typed getters on API 33 and newer and the deprecated untyped ones below that.
 */
package com.alletia.skotlinextensions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import java.io.UnsupportedEncodingException

/**
 * Allows to use putJson in intents.
 * Extension of Gson().toJson
 */
fun Intent.putJson(key: String, value: Any?) {
    // A null value writes nothing, so any earlier value under the key is left in place.
    if (value != null)
        putExtra(key, Gson().toJson(value))
}

/**
 * Allows to use getJson in intents which return null
 * Extension of Gson().fromJson(json, object : TypeToken<T>() {}.type)
 */
inline fun <reified T> Intent.getJson(key: String): T? {
    var item: T? = null
    // Null extras, a missing key or a non-string value all become "", which the isEmpty check
    // rejects, so null is returned without parsing.
    val jsonString = extras?.getString(key, null) ?: ""
    if (!TextUtils.isEmpty(jsonString)) {
        try {
            val gson = Gson()
            // The anonymous TypeToken subclass keeps the full generic type, so a value like
            // List<User> is parsed as that list rather than as a raw map structure.
            item = gson.fromJson(jsonString, object : TypeToken<T>() {

            }.type)
        } catch (exception: Exception) {
            // The implicit receiver here is the Intent, so the log tag is the intent's class name;
            // after a parse failure, null is returned.
            Log.e(javaClass.simpleName, "Error: ${exception.localizedMessage}", exception)
        }
    }
    return item
}

/**
 * Allows to use putJson in Bundles.
 * Extension of Gson().toJson
 */
fun Bundle?.putJson(key: String, value: Any?) {
    // A null bundle is silently skipped, as is a null value.
    if (this != null) {
        if (value != null)
            putString(key, Gson().toJson(value))
    }
}

/**
 * Allows to use put in Bundles
 */
fun Bundle?.put(key: String, item: Any?) {
    if (this != null) {
        // Only these eight types are stored; a Long, any object or null matches no branch and
        // leaves the bundle unchanged.
        when (item) {
            is Int -> putInt(key, item)
            is Double -> putDouble(key, item)
            is Float -> putFloat(key, item)
            is String -> putString(key, item)
            is Byte -> putByte(key, item)
            is Char -> putChar(key, item)
            is Short -> putShort(key, item)
            is Boolean -> putBoolean(key, item)
        }
    }
}

/**
 * Allows to use getStringExtra in Bundles
 */
fun Bundle?.getStringExtra(key: String, defaultValue: String): String {
    // getString yields null for a missing key, so defaultValue covers both that case and a null
    // bundle.
    return this?.getString(key) ?: defaultValue
}

/**
 * Allows to use getStringExtra in Bundles
 */
fun Bundle?.getStringExtra(key: String): String? {
    return this?.getString(key)
}

/**
 * Allows to use hasExtra in Bundles
 */
fun Bundle?.hasExtra(key: String): Boolean {
    return this != null && containsKey(key)
}

/**
 * Allows to use getIntExtra in Bundles
 */
fun Bundle?.getIntExtra(key: String, defaultValue: Int): Int {
    // getInt already applies the default for a missing key; the elvis only handles a null bundle.
    return this?.getInt(key, defaultValue) ?: defaultValue
}

/**
 * Allows to use getLongExtra in Bundles
 */
fun Bundle?.getLongExtra(key: String, defaultValue: Long): Long {
    return this?.getLong(key, defaultValue) ?: defaultValue
}

/**
 * Allows to use getBooleanExtra in Bundles
 */
fun Bundle?.getBooleanExtra(key: String, defaultValue: Boolean): Boolean {
    return this?.getBoolean(key, defaultValue) ?: defaultValue
}

/**
 * Allows to use getJson in Bundles
 */
inline fun <reified T> Bundle?.getJson(key: String): T? {
    var item: T? = null
    // Same empty-string guard as the Intent version, with failures reported through elog under a
    // fixed tag.
    val jsonString = this?.getString(key, null) ?: ""
    if (!TextUtils.isEmpty(jsonString)) {
        try {
            val gson = Gson()
            item = gson.fromJson(jsonString, object : TypeToken<T>() {}.type)
        } catch (exception: Exception) {
            elog(exception, "IntentExtensions")
        }
    }
    return item
}

fun Bundle?.log(tag: String) {
    val builder = StringBuilder()
    // A null bundle gives no keys, so the output is just "{}".
    val keys = this?.keySet() ?: emptyList()
    builder.append("{")
    keys.forEach { key ->
        val value = this?.get(key)
        // Length greater than 1 means an entry already follows "{", so separators only go between
        // entries: keys a=1, b=2 give "{a[1], b[2]}".
        if (builder.length > 1) builder.append(", ")
        builder.append(key).append("[").append(value.json).append("]")
    }
    builder.append("}")
    dlog(builder.toString(), tag)
}

fun Bundle?.simpleLog(tag: String) {
    val builder = StringBuilder()
    val keys = this?.keySet() ?: emptyList()
    builder.append("{")
    keys.forEach { key ->
        val value = this?.get(key)
        if (builder.length > 1) builder.append(", ")
        // Values are appended by their toString, so null prints as "null" and arrays print as
        // object references.
        builder.append(key).append("[").append(value).append("]")
    }
    builder.append("}")
    dlog(builder.toString(), tag)
}

fun Intent?.log(tag: String){
    // A null intent or one without extras reaches log with a null bundle and logs "{}".
    this?.extras.log(tag)
}

fun Intent.fromApplication(): Intent {
    // Assignment replaces every flag already set on the intent rather than adding to them.
    this.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    return this
}

@Throws(UnsupportedEncodingException::class)
fun Context.openGoogleMaps(latitude: Double = 0.0, longitude: Double = 0.0, query: String = "") {
    // With all defaults this gives "geo:0.0,0.0?q=".
    val gmmIntentUri =
        Uri.parse("geo:$latitude,$longitude?q=${query.urlEncoded}")
    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
    // Pinning the package means the intent fails if that app is missing; the resulting exception
    // is caught and logged below.
    mapIntent.setPackage("com.google.android.apps.maps")
    try {
        startActivity(mapIntent)
    } catch (e: Exception) {
        elog(e, javaClass.simpleName ?: "Unknown")
    }
}

fun Context.navigateOnGoogleMapsTo(latitude: Double = 0.0, longitude: Double = 0.0) {
    val gmmIntentUri =
        Uri.parse("google.navigation:q=$latitude,$longitude")
    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
    mapIntent.setPackage("com.google.android.apps.maps")
    try {
        startActivity(mapIntent)
    } catch (e: Exception) {
        elog(e, javaClass.simpleName ?: "Unknown")
    }
}

fun Context.openUrl(url: String) {
    try {
        // Uri.parse does not validate, so a malformed URL only fails when no activity accepts it,
        // which is caught below.
        val webpage: Uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, webpage)
        startActivity(intent)
    } catch (e: java.lang.Exception) {
        elog(e, javaClass.simpleName ?: "Unknown")
    }
}

fun Context.sendEmail(destinatari: String) {
    // Wraps the single address in an array and leaves subject, text and copy lists empty.
    this.sendEmails(arrayOf(destinatari))
}

fun Context.sendEmails(
    destinataris: Array<String> = emptyArray(),
    destinatarisCC: Array<String> = emptyArray(),
    destinatarisCCO: Array<String> = emptyArray(),
    subject: String = "",
    text: String = ""
) {
    try {
        // With no primary recipients nothing is launched and nothing is logged.
        if (destinataris.isNotEmpty()) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(Intent.EXTRA_EMAIL, destinataris)
            if (destinatarisCC.isNotEmpty()) intent.putExtra(Intent.EXTRA_CC, destinatarisCC)
            if (destinatarisCCO.isNotEmpty()) intent.putExtra(Intent.EXTRA_BCC, destinatarisCCO)
            // An empty subject is left out of the intent instead of being sent as "".
            if (subject != "") intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.type = "plain/text"
            intent.putExtra(Intent.EXTRA_TEXT, text)
            startActivity(intent)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun Context.sendEmail(subject: String = "", text: String = "") {
    try {
        // No recipient extra is set, so the receiving app leaves the address for the user to fill
        // in.
        val intent = Intent(Intent.ACTION_SEND)
        if (subject != "") intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.type = "plain/text"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun Context.sendText(subject : String, body : String) {
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "text/plain"
    intent.putExtra(Intent.EXTRA_SUBJECT, subject)
    intent.putExtra(Intent.EXTRA_TEXT, body)
    // The chooser is always shown, and nothing is caught here, so a launch failure propagates to
    // the caller.
    this.startActivity(Intent.createChooser(intent,"Share with..."))
}

inline fun <reified T : Serializable> Bundle.getCompatSerializable(key: String): T? = when {
    // Below API 33 the safe cast turns a value of the wrong type into null instead of throwing.
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getSerializable(key, T::class.java)
    else -> @Suppress("DEPRECATION") getSerializable(key) as? T
}

inline fun <reified T : Serializable> Intent.getCompatSerializableExtra(key: String): T? = when {
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getSerializableExtra(key, T::class.java)
    else -> @Suppress("DEPRECATION") getSerializableExtra(key) as? T
}

inline fun <reified T : Parcelable> Intent.getCompatParcelableExtra(key: String): T? = when {
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getParcelableExtra(key, T::class.java)
    else -> @Suppress("DEPRECATION") getParcelableExtra(key) as? T
}

inline fun <reified T : Parcelable> Bundle.getCompatParcelable(key: String): T? = when {
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getParcelable(key, T::class.java)
    else -> @Suppress("DEPRECATION") getParcelable(key) as? T
}

inline fun <reified T : Parcelable> Bundle.getCompatParcelableArrayList(key: String): ArrayList<T>? = when {
    // Below API 33 the list comes back from the untyped getter without a cast.
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getParcelableArrayList(key, T::class.java)
    else -> @Suppress("DEPRECATION") getParcelableArrayList(key)
}

inline fun <reified T : Parcelable> Intent.getCompatParcelableArrayListExtra(key: String): ArrayList<T>? = when {
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getParcelableArrayListExtra(key, T::class.java)
    else -> @Suppress("DEPRECATION") getParcelableArrayListExtra(key)
}

fun Context.call(phone: String?) {
    // A null phone does nothing; a non-null one is inserted into the tel: URI as given, without
    // encoding.
    phone?.let {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("tel:$phone"))
            startActivity(intent)
        } catch (ex: Exception) {
            elog(ex, javaClass.simpleName ?: "Unknown")
        }
    }
}

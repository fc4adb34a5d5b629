/*
 * Converts nullable Dates to and from epoch-millisecond Longs, and lists of strings, ints or
 * string pairs to and from text. The writers return the list's json extension property, and the
 * readers parse text with a new Gson instance on each call. Null input gives null output in both
 * directions.
 */
package com.alletia.tools

import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alletia.skotlinextensions.json
import java.util.Date

class Converters {
    fun fromTimestamp(value: Long?): Date? { return value?.let { Date(it) } }

    fun dateToTimestamp(date: Date?): Long? { return date?.time }

    fun fromStringList(value: List<String>?): String? {
        return value?.json
    }

    fun fromIntList(value: List<Int>?): String? {
        return value?.json
    }

    fun fromPairList(list: List<Pair<String, String>>?): String? {
        return list?.json
    }

    /**
     * Returns null for null or empty input, and also for text Gson fails to parse. The failure is
     * only logged, so callers cannot tell bad data from no data.
     */
    fun stringToStringList(value: String?): List<String>? {
        var result: List<String>? = null

        if (value != null) {
            if (TextUtils.isEmpty(value)) {
                return null
            }
            try {
                val gson = Gson()
                // The anonymous TypeToken subclass captures List<String> at runtime, so Gson knows
                // the element type despite erasure.
                val type = object : TypeToken<List<String>>() {}.type
                result = gson.fromJson(value, type)
            } catch (e: Exception) {
                Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
            }

        }

        return result
    }

    /**
     * Follows the same steps as stringToStringList, including null on empty or unparsable text,
     * but with Int elements.
     */
    fun stringToIntList(value: String?): List<Int>? {
        var result: List<Int>? = null

        if (value != null) {
            if (TextUtils.isEmpty(value)) {
                return null
            }
            try {
                val gson = Gson()
                val type = object : TypeToken<List<Int>>() {}.type
                result = gson.fromJson(value, type)
            } catch (e: Exception) {
                Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
            }

        }

        return result
    }

    /**
     * Same null and error handling as the other readers, with the captured type List<Pair<String,
     * String>>.
     */
    fun toPairList(value: String?): List<Pair<String, String>>? {
        var result: List<Pair<String, String>>? = null

        if (value != null) {
            if (TextUtils.isEmpty(value)) {
                return null
            }
            try {
                val gson = Gson()
                val type = object : TypeToken<List<Pair<String, String>>>() {}.type
                result = gson.fromJson(value, type)
            } catch (e: Exception) {
                Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
            }

        }

        return result
    }
}

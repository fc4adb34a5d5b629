/*
 * Wraps one private SharedPreferences file, named by the subclass through appContext and
 * preferencesName, in typed put, get and remove calls. Each write opens an editor, changes one or
 * more keys and calls apply. The change is visible in memory at once and saved to disk later.
 * Booleans are kept as the Int 1 or 0, and objects as Gson JSON strings, so they must be read back
 * through getBool and getJson. Readers return the caller's default when the lookup throws.
 */
package com.alletia.tools

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

abstract class KPreferences {

    abstract val appContext: Context

    abstract val preferencesName: String

    /**
     * Fetched again on every access instead of being stored, so subclasses must have appContext
     * and preferencesName ready before the first call.
     */
    val preferences: SharedPreferences get() = appContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)

    fun contains(key: String): Boolean {
        return preferences.contains(key)
    }

    fun put(key: String, value: Int) {
        with(preferences) {
            with(edit()) {
                putInt(key, value)
                apply()
            }
        }
    }

    /**
     * A null value deletes the key, so a later getter falls back to its default instead of reading
     * an older value.
     */
    fun putOrRemove(key: String, value: Int?) {
        if (value != null) put(key, value) else remove(key)
    }

    fun put(key: String, value: Boolean) {
        // Stored as an Int, so true is 1 and false is 0; getInt on the same key returns that raw
        // number.
        put(key, if (value) 1 else 0)
    }

    fun putOrRemove(key: String, value: Boolean?) {
        if (value != null) put(key, value) else remove(key)
    }

    fun put(key: String, value: String) {
        with(preferences) {
            with(edit()) {
                putString(key, value)
                apply()
            }
        }
    }

    fun keys(): List<String> {
        return preferences.all.keys.toList()
    }

    fun putOrRemove(key: String, value: String?) {
        if (value != null) put(key, value) else remove(key)
    }

    fun put(key: String, value: Long) {
        with(preferences) {
            with(edit()) {
                putLong(key, value)
                apply()
            }
        }
    }

    fun putOrRemove(key: String, value: Long?) {
        if (value != null) put(key, value) else remove(key)
    }

    fun put(key: String, value: Float) {
        with(preferences) {
            with(edit()) {
                putFloat(key, value)
                apply()
            }
        }
    }

    fun putOrRemove(key: String, value: Float?) {
        if (value != null) put(key, value) else remove(key)
    }

    fun put(key: String, value: Set<String>) {
        with(preferences) {
            with(edit()) {
                putStringSet(key, value)
                apply()
            }
        }
    }

    /**
     * Any exception, for example a key saved under another type, gives defValue instead of
     * propagating.
     */
    fun getString(key: String, defValue: String? = null): String? {
        return try {
            preferences.getString(key, defValue)
        } catch (e: Exception) {
            defValue
        }
    }

    fun getStringSet(key: String, defValue: HashSet<String>): HashSet<String> {
        return try {
            preferences.getStringSet(key, defValue) as HashSet<String>
        } catch (e: Exception) {
            defValue
        }
    }

    fun getInt(key: String, defValue: Int = 0): Int {
        return try {
            preferences.getInt(key, defValue)
        } catch (e: Exception) {
            defValue
        }
    }

    fun getLong(key: String, defValue: Long = 0): Long {
        return try {
            preferences.getLong(key, defValue)
        } catch (e: Exception) {
            defValue
        }
    }

    fun getFloat(key: String, defValue: Float = 0f): Float {
        return try {
            preferences.getFloat(key, defValue)
        } catch (e: Exception) {
            defValue
        }
    }

    fun getBool(key: String, defValue: Boolean = false): Boolean {
        return try {
            // Only a stored 1 counts as true; 0, 2 or any other Int reads as false, and a missing
            // key maps defValue to 1 or 0 before the comparison.
            val int = getInt(key, if (defValue) 1 else 0)
            int == 1
        } catch (e: Exception) {
            defValue
        }
    }

    /**
     * Null removes the key instead of storing JSON text, so getJson later finds no string and
     * returns null.
     */
    fun putJson(key: String, value: Any?) {
        if (value != null) {
            val gson = Gson()
            val json = gson.toJson(value)
            put(key, json)
        } else remove(key)
    }

    inline fun <reified T : Any> getJson(key: String): T? {
        val jsonString = getString(key).orEmpty()
        return if (jsonString.isNotEmpty()) {
            try {
                // The anonymous TypeToken subclass keeps T's full generic type, e.g. List<Item>,
                // which reified inlining makes visible despite erasure.
                val type = object : TypeToken<T>() {}.type
                Gson().fromJson(jsonString, type)
            } catch (e: Exception) {
                Log.e(javaClass.simpleName, "Error: " + e.localizedMessage, e)
                null
            }
        } else null
    }

    /**
     * Takes a plain Class, so generic arguments are lost; a List target comes back with Gson's
     * default element types.
     */
    fun <T : Any> getJson(key: String, c: Class<T>): T? {
        val jsonString = getString(key)
        return if (!jsonString.isNullOrEmpty()) {
            try {
                Gson().fromJson(jsonString, c)
            } catch (e: Exception) {
                Log.e(javaClass.simpleName, "Error: " + e.localizedMessage, e)
                null
            }
        } else null
    }


    fun remove(key: String) {
        with(preferences) {
            with(edit()) {
                remove(key)
                apply()
            }
        }
    }

    fun remove(vararg keys: String?) {
        with(preferences) {
            with(edit()) {
                keys.forEach { remove(it) }
                apply()
            }
        }
    }

    fun removeAll() {
        preferences.apply {
            edit().apply {
                // Here all is the preferences map, read before any removal. Every key is dropped
                // in one edit that apply saves together.
                all.keys.forEach { remove(it) }
                apply()
            }
        }
    }
}

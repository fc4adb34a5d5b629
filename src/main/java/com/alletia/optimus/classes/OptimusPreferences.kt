/*
 * Keeps the app's saved settings as static properties on the companion object, and each property
 * reads and writes one key through a single shared instance of this class. Plain strings, flags
 * and numbers go straight to getString, getBool, getInt and put. Object and list values are
 * written with putJson and parsed back with Gson on every read. A missing, empty or unparsable
 * value becomes null, or an empty list for the filters. The two overrides at the bottom supply the
 * storage name and the application context that the shared instance works against.
 */
package com.alletia.optimus.classes

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alletia.optimus.datamanager.OptimusAuth
import com.alletia.tools.KPreferences

class OptimusPreferences : KPreferences() {

    // Save every option as static
    companion object {
        /**
         * Created on first use of any companion member; every property below goes through this one
         * object.
         */
        private val prefs: OptimusPreferences = OptimusPreferences()


        /**
         * A missing key reads as "" rather than null, so callers should test for emptiness.
         */
        var ip: String
            get() = prefs.getString("ip") ?: ""
            set(value) = prefs.put("ip", value)

        var user: String
            get() = prefs.getString("user") ?: ""
            set(value) = prefs.put("user", value)

        var config: OptimusConfig?
            get() {
                // An absent key and an empty stored string both skip parsing and return null.
                val json = prefs.getString("config") ?: ""
                var value: OptimusConfig? = null
                if (!TextUtils.isEmpty(json)) {
                    try {
                        // The anonymous TypeToken subclass keeps the full target type at runtime,
                        // so Gson knows what to build.
                        val type = object : TypeToken<OptimusConfig>() {}.type
                        value = Gson().fromJson(json, type)
                    } catch (e: Exception) {
                        // Malformed JSON is only logged, so a corrupt entry also reads as null,
                        // the same as a missing one.
                        Log.e(prefs.javaClass.simpleName, "Error: ${e.localizedMessage}", e)
                    }
                }
                return value
            }
            set(value) = prefs.putJson("config", value)


        /**
         * These flags call getBool with no default, so their missing-key value comes from
         * KPreferences; muted and the flags after it pass false explicitly.
         */
        var alarmsEnabled: Boolean
            get() = prefs.getBool("alarms")
            set(value) = prefs.put("alarms", value)

        var demoMode: Boolean
            get() = prefs.getBool("demoMode")
            set(value) = prefs.put("demoMode", value)

        var volumesEnabled: Boolean
            get() = prefs.getBool("volumes")
            set(value) = prefs.put("volumes", value)

        var bgmEnabled: Boolean
            get() = prefs.getBool("bgm")
            set(value) = prefs.put("bgm", value)

        var prerecordedEnabled: Boolean
            get() = prefs.getBool("prerecorded")
            set(value) = prefs.put("prerecorded", value)

        var emergencyEnabled: Boolean
            get() = prefs.getBool("emergency")
            set(value) = prefs.put("emergency", value)

        var liveEnabled: Boolean
            get() = prefs.getBool("live")
            set(value) = prefs.put("live", value)

        var activeEnabled: Boolean
            get() = prefs.getBool("active")
            set(value) = prefs.put("active", value)


        var attenuatorEnabled: Boolean
            get() = prefs.getBool("attenuator")
            set(value) = prefs.put("attenuator", value)


        var scenesModifyEnabled: Boolean
            get() = prefs.getBool("scenesModify")
            set(value) = prefs.put("scenesModify", value)

        /**
         * The stored keys ("defaultAll" and the others) differ from the property names, so
         * renaming a property keeps saved data, but changing a key string leaves old values
         * unread.
         */
        var filterAll: Boolean
            get() = prefs.getBool("defaultAll")
            set(value) = prefs.put("defaultAll", value)

        var filterGroups: Boolean
            get() = prefs.getBool("defaultGroups")
            set(value) = prefs.put("defaultGroups", value)

        var filterZones: Boolean
            get() = prefs.getBool("defaultZones")
            set(value) = prefs.put("defaultZones", value)




        var emergencyPin: String
            get() = prefs.getString("emergencyPin") ?: ""
            set(value) = prefs.put("emergencyPin", value)

        var muted: Boolean
            get() = prefs.getBool("muted", false)
            set(value) = prefs.put("muted", value)

        var priorityLive: Int
            get() = prefs.getInt("priorityLive", 0)
            set(value) = prefs.put("priorityLive", value)

        var priorityPrerecorded: Int
            get() = prefs.getInt("priorityPrerecorded", 0)
            set(value) = prefs.put("priorityPrerecorded", value)

        /**
         * Without a stored value, these three settings each read back as 1.
         */
        var repetitions: Int
            get() = prefs.getInt("repetitions", 1)
            set(value) = prefs.put("repetitions", value)

        var delayStart: Int
            get() = prefs.getInt("delayStart", 1)
            set(value) = prefs.put("delayStart", value)

        var delayRepetitions: Int
            get() = prefs.getInt("delayRepetitions", 1)
            set(value) = prefs.put("delayRepetitions", value)

        fun prerecordedClean() {
            // Clears the three playback settings in one call, so the next reads return 1 for each;
            // the priority values are left untouched.
            prefs.remove("repetitions", "delayStart", "delayRepetitions")
        }

        var jsonAuthActive: Boolean
            get() = prefs.getBool("jsonAuthActive", false)
            set(value) = prefs.put("jsonAuthActive", value)

        /**
         * Parsed the same way as config: missing, empty or broken JSON gives null.
         */
        var auth: OptimusAuth?
            get() {
                val json = prefs.getString("auth") ?: ""
                var value: OptimusAuth? = null
                if (!TextUtils.isEmpty(json)) {
                    try {
                        val type = object : TypeToken<OptimusAuth>() {}.type
                        value = Gson().fromJson(json, type)
                    } catch (e: Exception) {
                        Log.e(prefs.javaClass.simpleName, "Error: ${e.localizedMessage}", e)
                    }
                }
                return value
            }
            set(value) = prefs.putJson("auth", value)

        var zonesFiltered: Boolean
            get() = prefs.getBool("zonesFiltered", false)
            set(value) = prefs.put("zonesFiltered", value)

        var groupsFiltered: Boolean
            get() = prefs.getBool("groupsFiltered", false)
            set(value) = prefs.put("groupsFiltered", value)

        /**
         * Never null: missing or unparsable text yields emptyList(). For example, stored "[3,7]"
         * reads back as listOf(3, 7).
         */
        var filteredZones: List<Int>
            get() {
                val json = prefs.getString("filteredZones") ?: ""
                var value: List<Int>? = null
                if (!TextUtils.isEmpty(json)) {
                    try {
                        val type = object : TypeToken<List<Int>>() {}.type
                        value = Gson().fromJson(json, type)
                    } catch (e: Exception) {
                        Log.e(prefs.javaClass.simpleName, "Error: ${e.localizedMessage}", e)
                    }
                }
                return value ?: emptyList()
            }
            set(value) = prefs.putJson("filteredZones", value)

        var filteredGroups: List<Int>
            get() {
                val json = prefs.getString("filteredGroups") ?: ""
                var value: List<Int>? = null
                if (!TextUtils.isEmpty(json)) {
                    try {
                        val type = object : TypeToken<List<Int>>() {}.type
                        value = Gson().fromJson(json, type)
                    } catch (e: Exception) {
                        Log.e(prefs.javaClass.simpleName, "Error: ${e.localizedMessage}", e)
                    }
                }
                return value ?: emptyList()
            }
            set(value) = prefs.putJson("filteredGroups", value)


    }

    /**
     * Changing this name points every property at a different store, where all keys start out
     * missing.
     */
    override val preferencesName: String
        get() = "optimus"

    /**
     * Taken from the application object, so OptimusApplication.app must be set before any property
     * here is read or written.
     */
    override val appContext: Context
        get() = OptimusApplication.app


}

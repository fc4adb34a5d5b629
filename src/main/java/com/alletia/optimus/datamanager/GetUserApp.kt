/*
 * Logs a user app in against the controller at the stored ip and hands the resulting BaseResponse
 * and equipment to onReady, always dispatched on the main thread. In demo mode a built-in reply is
 * parsed and applied without sending anything. Otherwise the request JSON is written to the
 * socket, the reply is polled for under a 10-second timeout, and bytes are read until a zero byte
 * or end of stream. The zeros are then stripped and the outer response and its nested data string
 * are parsed. On the network path, failures either pass onReady to a preferences reset or reset
 * the preferences in place, while status 20 broadcasts a shutdown instead.
 */
package com.alletia.optimus.datamanager

import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.alletia.optimus.classes.ACTION_SHUTDOWN
import com.alletia.optimus.classes.Demo.Companion.DEMO_USER_APP
import com.alletia.optimus.classes.OptimusApplication
import com.alletia.optimus.classes.OptimusApplication.Companion.app
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.classes.OptimusPreferences.Companion.activeEnabled
import com.alletia.optimus.classes.OptimusPreferences.Companion.alarmsEnabled
import com.alletia.optimus.classes.OptimusPreferences.Companion.attenuatorEnabled
import com.alletia.optimus.classes.OptimusPreferences.Companion.auth
import com.alletia.optimus.classes.OptimusPreferences.Companion.bgmEnabled
import com.alletia.optimus.classes.OptimusPreferences.Companion.demoMode
import com.alletia.optimus.classes.OptimusPreferences.Companion.emergencyEnabled
import com.alletia.optimus.classes.OptimusPreferences.Companion.emergencyPin
import com.alletia.optimus.classes.OptimusPreferences.Companion.filterAll
import com.alletia.optimus.classes.OptimusPreferences.Companion.filterGroups
import com.alletia.optimus.classes.OptimusPreferences.Companion.filterZones
import com.alletia.optimus.classes.OptimusPreferences.Companion.filteredGroups
import com.alletia.optimus.classes.OptimusPreferences.Companion.filteredZones
import com.alletia.optimus.classes.OptimusPreferences.Companion.groupsFiltered
import com.alletia.optimus.classes.OptimusPreferences.Companion.ip
import com.alletia.optimus.classes.OptimusPreferences.Companion.jsonAuthActive
import com.alletia.optimus.classes.OptimusPreferences.Companion.liveEnabled
import com.alletia.optimus.classes.OptimusPreferences.Companion.prerecordedEnabled
import com.alletia.optimus.classes.OptimusPreferences.Companion.priorityLive
import com.alletia.optimus.classes.OptimusPreferences.Companion.priorityPrerecorded
import com.alletia.optimus.classes.OptimusPreferences.Companion.scenesModifyEnabled
import com.alletia.optimus.classes.OptimusPreferences.Companion.volumesEnabled
import com.alletia.optimus.classes.OptimusPreferences.Companion.zonesFiltered
import com.alletia.optimus.datamanager.Datamanager.Companion.getSocket
import com.alletia.optimus.datamanager.model.Equipment
import com.alletia.sbaseobjects.objects.SFragmentActivity.Companion.setLocale
import com.alletia.skotlinextensions.dlog
import com.alletia.skotlinextensions.elog
import com.alletia.skotlinextensions.fromJson
import com.alletia.skotlinextensions.json
import java.io.DataInputStream
import java.io.DataOutputStream
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okio.internal.commonToUtf8String

/**
 * The waits use Thread.sleep and blocking reads, so the calling thread is held until the reply,
 * the timeout or an error. Only the callbacks move to the main thread.
 */
suspend fun userAppRequest(user: String, pass: String, onReady: (BaseResponse?, List<Equipment>) -> Unit) {
    // The socket is fetched before the demo check, so demo mode also has to close it.
    val socket = getSocket(ip)

    val request = UserAppRequest(UserAppRequestData(user, pass))

    // Demo response.
    var demoResponseData: String? = DEMO_USER_APP
    try {
        // An exception thrown in this block outside the inner try is only logged, and execution
        // falls through to the real socket path below.
        if(demoMode) {
            dlog("[DEMO MODE RESPONSE]:        $demoResponseData", "DemoDatamanager")
            val demoResponse = (demoResponseData ?: "").fromJson<BaseResponse>()
            dlog("[DEMO MODE PARSED RESPONSE]: ${demoResponse.json}", "DemoDatamanager")

            try {
                val parsedData = (demoResponse?.data ?: "").fromJson<UserAppResponse>()
                // Both the demo branch and the real branch finish through applyUserApp, so demo
                // data must have the same two-level shape, with a data string holding a
                // UserAppResponse.
                GlobalScope.launch(Dispatchers.Main){ applyUserApp(demoResponse, parsedData, onReady) }
            } catch (ex: Exception) {
                elog(ex, "DemoDatamanager")
                GlobalScope.launch(Dispatchers.Main){ OptimusPreferences.resetUserAppPreferencesWithResponse(demoResponse, onReady) }
            }
            socket?.close()
            return
        }
    } catch (ex: Exception) {
        elog(ex, "DemoDatamanager")
    }

    // A null from getSocket skips all I/O, and onReady is handed to the default reset.
    if (socket == null) {
        GlobalScope.launch(Dispatchers.Main){ OptimusPreferences.resetUserAppPreferencesDefault(onReady) }
    } else {
        // The handler is bound to the main looper, so the timeout runnable runs on the main thread
        // while this thread polls.
        val handler = Handler(Looper.getMainLooper())
        // This mutable flag is shared between the wait loop and the delayed runnable. The loop
        // stops waiting once timeout.element is true.
        val timeout = Ref.BooleanRef()
        try {
            // For example, a command "X" gives the log tag "Socket_X", and an empty or null
            // command gives "Socket".
            val socketTag = if (request.command.isNullOrEmpty().not()) "Socket_${request.command}" else "Socket"

            //----------------    SEND REQUEST    ----------------//
            val inputStream = DataInputStream(socket.getInputStream())
            val ostream = DataOutputStream(socket.getOutputStream())
            // The runnable is posted 10000 ms ahead, before the write, so the timeout also covers
            // a write that stalls.
            handler.postDelayed(SendJsonDelayedRunnable(inputStream, ostream, timeout), 10000)
            // The request JSON is sent as a byte array from byteArrayWith0, then flushed.
            ostream.write(request.json.byteArrayWith0)
            ostream.flush()

            //----------------    LISTEN RESPONSE    ----------------//
            val byteResponseList : ArrayList<Byte> = ArrayList()
            // The loop polls every 15 ms until at least one byte is buffered or the timeout flag
            // is set.
            while (inputStream.available() <= 0 && timeout.element == false) {
                Thread.sleep(15)
            }
            // On timeout nothing is read, and the preferences fall back to their defaults.
            if (timeout.element == true) {
                GlobalScope.launch(Dispatchers.Main){ OptimusPreferences.resetUserAppPreferencesDefault(onReady) }
            } else {
                // Reads in chunks until the reply's zero terminator arrives or the controller
                // closes the connection, so a reply split by a pause is read whole.
                var count = 0
                // The loop ends when read returns -1 at end of stream or when the last byte
                // collected is 0. For example, a first read of 5 non-zero bytes keeps it going,
                // and a next read ending in 0 stops it.
                while (count >= 0 && byteResponseList.lastOrNull() != 0.toByte()) {
                    dlog("Available: ${inputStream.available()}", socketTag)
                    // The buffer has at least one byte so that read blocks for data. A zero-length
                    // buffer would return 0 at once and spin.
                    val buffer = ByteArray(maxOf(inputStream.available(), 1))
                    count = inputStream.read(buffer)
                    dlog("Count: $count", socketTag)
                    if (count > 0) {
                        // Only the first count bytes are valid, because the buffer may be larger
                        // than what read filled.
                        byteResponseList.addAll(buffer.take(count))
                        // The pause lets the rest of a reply arrive before available() sizes the
                        // next buffer.
                        Thread.sleep(100)
                    }
                }

                // Strip the zero bytes; removeIf needs API 24.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Every zero byte is removed, not only the terminator. For example, bytes 7B
                    // 7D 00 leave 7B 7D, which decodes to "{}".
                    byteResponseList.removeIf { it == 0.toByte() }
                } else {
                    val nonZeroBytes = byteResponseList.filter { it != 0.toByte() }
                    byteResponseList.clear()
                    byteResponseList.addAll(nonZeroBytes)
                }

                //----------------    CONVERT RESPONSE BYTE[] TO STRING UTF-8    ----------------//
                val parsedResponseString = byteResponseList.toByteArray().commonToUtf8String()

                //----------------    CONVERT BODY STRING TO RESPONSE    ----------------//
                val parsedResponse = GsonBuilder().setLenient().create().fromJson<BaseResponse>(parsedResponseString, BaseResponseType().type)

                //----------------    CONVERT PARSED RESPONSE TO OBJECT RESPONSE    ----------------//

                try {
                    // Status 20 broadcasts ACTION_SHUTDOWN and returns without calling onReady.
                    // The finally block still closes the socket, but this return skips the removal
                    // of handler callbacks after it.
                    if(parsedResponse.statuscode == 20) {
                        Log.w("Socket", "TIMEOUT >> FORCED LOGOUT")
                        OptimusApplication.app.sendBroadcast(Intent(ACTION_SHUTDOWN))
                        return
                    }
                    else {
                        // Equipment comes from the nested data string; a parse error resets
                        // the preferences with the outer response.
                        val parsedBody: UserAppResponse? = Gson().fromJson(parsedResponse.data, UserAppResponseType().type)
                        GlobalScope.launch(Dispatchers.Main){ applyUserApp(parsedResponse, parsedBody, onReady) }
                    }

                } catch (ex: Exception) {
                    elog(ex, "Datamanager")
                    GlobalScope.launch(Dispatchers.Main){ OptimusPreferences.resetUserAppPreferencesWithResponse(parsedResponse, onReady) }
                }
            }
        } catch (ex: Exception) {
            // Any other I/O or parse error resets the permissions, filters and auth on the main
            // thread and then reports null with no equipment.
            elog(ex, "Datamanager")
            GlobalScope.launch(Dispatchers.Main){
                priorityLive = 0
                priorityPrerecorded = 0
                emergencyPin = ""
                // The locale goes back to the device's default language.
                app.setLocale(Locale.getDefault().language)
                alarmsEnabled  = false
                volumesEnabled  = false
                bgmEnabled  = false

                prerecordedEnabled  = false
                emergencyEnabled  = false
                liveEnabled  = false
                activeEnabled  = false
                scenesModifyEnabled  = false

                filterZones  = false
                filterGroups  = false

                // Both filters were just set to false, so filterAll always ends up true here.
                filterAll  = filterGroups.not() && filterZones.not()

                attenuatorEnabled  = false
                jsonAuthActive  = false
                auth  = null
                zonesFiltered  = false
                groupsFiltered  = false
                filteredZones  = emptyList()
                filteredGroups  = emptyList()

                onReady(null, emptyList())
            }
        } finally {
            socket.close() //close the socket no matter what exceptions
        }
        // Removing the callbacks cancels the pending timeout runnable, so it cannot fire after the
        // exchange has finished.
        handler.removeCallbacksAndMessages(null)
    }
}

/*
 * Sends a volumes-zone request for a scene over a socket to the given address and hands the parsed
 * VolumesZone, or null, to onReady. Every outcome is delivered by building a small result object
 * and invoking it in a coroutine on the main dispatcher, so onReady always runs on the main
 * thread. In demo mode the socket is opened but no request is sent. Otherwise the request JSON is
 * written, the reply is read until its zero terminator or end of stream, and it is parsed
 * leniently. A watchdog posted to a main-looper Handler shares the forcedTimeout flag with the
 * wait loop.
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
import com.alletia.optimus.classes.OptimusApplication
import com.alletia.optimus.classes.OptimusPreferences
import kotlin.jvm.internal.Ref
import com.alletia.optimus.datamanager.model.Group
import com.alletia.optimus.datamanager.model.VolumesZone
import com.alletia.optimus.datamanager.model.Zone
import com.alletia.skotlinextensions.dlog
import com.alletia.skotlinextensions.elog
import com.alletia.skotlinextensions.json

import java.io.DataInputStream
import java.io.DataOutputStream

import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okio.internal.commonToUtf8String

/**
 * Holds everything for one request; invoke should be called from a coroutine that may block, since
 * it sleeps and reads the socket on the calling thread.
 */
@DelicateCoroutinesApi
internal class SetVolumesZoneWork(
    private val ip: String,
    private val zones: List<Zone>,
    private val groups: List<Group>,
    private val sceneId: Int,
    private val type: Int,
    private val volumesZone: VolumesZoneDetails,
    private val onReady: (VolumesZone?) -> Unit
) {
    suspend operator fun invoke() {
        // The socket may be null; the demo path only closes it, and the live path reports
        // SetVolumesZoneNoSocket.
        val socket = Datamanager.getSocket(ip)
        val request = SetVolumesZoneRequest(zones, groups, sceneId, type, volumesZone)
        if (OptimusPreferences.demoMode) {
            try {
                dlog("[DEMO MODE RESPONSE]:        ", "DemoDatamanager")
                // Demo mode has no canned response, so nothing gets parsed
                var parsedResponse: BaseResponse? = null
                dlog("[DEMO MODE PARSED RESPONSE]: " + parsedResponse.json, "DemoDatamanager")
                try {
                    val result = if (!parsedResponse?.data.isNullOrEmpty()) {
                        try {
                            Gson().fromJson(
                                parsedResponse?.data,
                                SetVolumesZoneDemoResultType().type
                            ) as VolumesZone?
                        } catch (ex: Exception) {
                            Log.e("ObjectExtensions", "Error: " + ex.localizedMessage, ex)
                            null
                        }
                    } else {
                        null
                    }
                    // Because parsedResponse is null here, result is null and onReady receives
                    // null through the demo result.
                    GlobalScope.launch(Dispatchers.Main) {
                        SetVolumesZoneDemoResult(
                            parsedResponse,
                            result,
                            onReady
                        )()
                    }
                } catch (ex: Exception) {
                    ex.elog(tag = "DemoDatamanager")
                    GlobalScope.launch(Dispatchers.Main) {
                        SetVolumesZoneDemoFailed(parsedResponse, onReady)()
                    }
                }
                // The demo path returns before any bytes are written, closing the socket it
                // opened.
                socket?.close()
                return
            } catch (ex: Exception) {
                // A failing demo path falls back to the real socket request
                ex.elog(tag = "DemoDatamanager")
            }
        }
        if (socket == null) {
            GlobalScope.launch(Dispatchers.Main) { SetVolumesZoneNoSocket(onReady)() }
        } else {
            // A mutable boolean box shared with the runnable, so the wait loop below can see the
            // flag change.
            val forcedTimeout = Ref.BooleanRef()
            val handler = Handler(Looper.getMainLooper())
            try {
                val baseRequest = request as? BaseRequest
                // A request with command "X" logs under "Socket_X"; an empty or missing command
                // logs under "Socket".
                val requestCommand = baseRequest?.command ?: ""
                val socketTag = if (requestCommand.isEmpty()) {
                    "Socket"
                } else {
                    "Socket_" + requestCommand
                }
                val input = DataInputStream(socket.getInputStream())
                val output = DataOutputStream(socket.getOutputStream())
                // The watchdog is posted 10 seconds (10 × 1000 ms) ahead and holds both streams
                // and the flag.
                handler.postDelayed(
                    SendJsonDelayedRunnable(input, output, forcedTimeout),
                    10L * 1000
                )
                // The request JSON is sent as bytes by byteArrayWith0.
                output.write(request.json.byteArrayWith0)
                output.flush()
                val received = arrayListOf<Byte>()
                // Polls every 15 ms until some bytes are available or forcedTimeout becomes true;
                // it does not wait for the whole reply.
                while (input.available() <= 0 && !forcedTimeout.element) Thread.sleep(15)
                if (forcedTimeout.element) {
                    GlobalScope.launch(Dispatchers.Main) {
                        SetVolumesZoneTimedOut(onReady)()
                    }
                } else {
                    // Reads in chunks until the reply's zero terminator arrives or the controller
                    // closes the connection, so a reply split by a pause is read whole.
                    var count = 0
                    while (count >= 0 && received.lastOrNull() != 0.toByte()) {
                        dlog("Available: " + input.available(), socketTag)
                        // The buffer is at least one byte, so with nothing available the read
                        // blocks for one byte instead of returning 0 and spinning.
                        val chunk = ByteArray(maxOf(input.available(), 1))
                        // read returns -1 at end of stream, which ends the loop through count >=
                        // 0.
                        count = input.read(chunk)
                        dlog("Count: " + count, socketTag)
                        if (count > 0) {
                            received.addAll(chunk.take(count))
                            Thread.sleep(100)
                        }
                    }
                    // removeIf needs API 24 (N); older devices rebuild the list. Both branches
                    // drop every zero byte, including the terminator and any zeros inside the
                    // reply.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        received.removeIf { b -> b.toInt() == 0 }
                    } else {
                        val kept = received.filter { e -> e.toInt() != 0 }
                        received.clear()
                        received.addAll(kept)
                    }
                    val jsonResponse = received.toByteArray().commonToUtf8String()
                    // Lenient parsing accepts JSON that strict Gson would reject.
                    val gson: Gson = GsonBuilder().setLenient().create()
                    val parsedResponse: BaseResponse? =
                        gson.fromJson(jsonResponse, BaseResponseType().type)
                    try {
                        // A null parsedResponse throws here and is reported as
                        // SetVolumesZoneParseFailed. Status code 20 triggers the shutdown
                        // broadcast instead of a result.
                        if (parsedResponse!!.statuscode != 20) {
                            val volumesZoneResponse = Gson().fromJson(
                                parsedResponse.data,
                                VolumesZoneTypeToken().type
                            ) as VolumesZone?
                            GlobalScope.launch(Dispatchers.Main) {
                                SetVolumesZoneResult(
                                    parsedResponse,
                                    volumesZoneResponse,
                                    onReady
                                )()
                            }
                        } else {
                            Log.w("Socket", "TIMEOUT >> FORCED LOGOUT")
                            OptimusApplication.app.sendBroadcast(Intent(ACTION_SHUTDOWN))
                            // Returning here skips onReady and the handler cleanup, but the
                            // finally block still closes the socket.
                            return
                        }
                    } catch (ex: Exception) {
                        ex.elog(tag = "Datamanager")
                        GlobalScope.launch(Dispatchers.Main) {
                            SetVolumesZoneParseFailed(parsedResponse, onReady)()
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.elog(tag = "Datamanager")
                // Any I/O or other failure outside the parse block ends up here, and onReady
                // receives null through SetVolumesZoneFailed.
                GlobalScope.launch(Dispatchers.Main) { SetVolumesZoneFailed(onReady)() }
            } finally {
                socket.close()
            }
            // Removes the pending watchdog once the exchange ends, so it does not fire after a
            // normal reply.
            handler.removeCallbacksAndMessages(null)
        }
    }
}

/*
 * Fetches the controller's zone list, or in demo mode parses built-in demo data instead, and hands
 * it to onReady as a list. In live mode the JSON request goes over the socket, then the code polls
 * until bytes arrive or a 10-second timeout fires. The reply is read up to its zero terminator,
 * stripped of NUL bytes and parsed twice: first into BaseResponse, then its data string into
 * ZoneResponse. Results and failures reach onReady on the main dispatcher as an empty list, except
 * status 20, which broadcasts a shutdown instead.
 */
package com.alletia.optimus.datamanager

import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.alletia.optimus.classes.ACTION_SHUTDOWN
import com.alletia.optimus.classes.Demo
import com.alletia.optimus.classes.OptimusApplication
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.datamanager.model.Zone
import com.alletia.skotlinextensions.dlog
import com.alletia.skotlinextensions.elog
import com.alletia.skotlinextensions.json
import java.io.DataInputStream
import java.io.DataOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okio.internal.commonToUtf8String

/**
 * onReady runs through GlobalScope on Dispatchers.Main, not on the caller's thread, and gets an
 * empty list when parsing, the socket or the timeout fails.
 */
internal suspend fun zonesRequest(
    ip: String,
    attenuator: Boolean,
    onReady: (List<Zone>) -> Unit
) {

    // The socket is opened before the demo check, so the demo branch must close it itself; a null
    // socket is handled only after the demo branch.
    val socket = Datamanager.getSocket(ip)
    // The filter is ATTENUATOR when attenuator is true, otherwise NONE.
    val request = ZoneRequest(
        if (attenuator) "{\"filter\": \"ATTENUATOR\"}"
        else "{\"filter\": \"NONE\"}"
    )

    val demoResponse = Demo.DEMO_ZONES
    if (OptimusPreferences.demoMode) {
        try {
            dlog("[DEMO MODE RESPONSE]:        $demoResponse", "DemoDatamanager")
            // A null or empty demo string skips parsing, leaving demoData empty so onReady gets an
            // empty list.
            val demoJson = demoResponse ?: ""
            val demoParsedResponse: BaseResponse? = if (!TextUtils.isEmpty(demoJson)) {
                try {
                    Gson().fromJson<BaseResponse>(demoJson, object : TypeToken<BaseResponse>() {}.type)
                } catch (e: Exception) {
                    Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
                    null
                }
            } else {
                null
            }
            dlog("[DEMO MODE PARSED RESPONSE]: ${demoParsedResponse.json}", "DemoDatamanager")
            try {
                val demoData = demoParsedResponse?.data ?: ""
                val zoneResult: MutableList<Zone>? = if (!TextUtils.isEmpty(demoData)) {
                    try {
                        Gson().fromJson<ZoneResponse>(demoData, ZoneListTypeToken().type)?.zone_list
                    } catch (e: Exception) {
                        Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
                        null
                    }
                } else {
                    null
                }
                GlobalScope.launch(Dispatchers.Main) { onReady(zoneResult ?: arrayListOf()) }
            } catch (e: Exception) {
                elog(e, "DemoDatamanager")
                GlobalScope.launch(Dispatchers.Main) { onReady(arrayListOf()) }
            }
            // Demo mode returns here, but if the outer try throws, execution falls through to the
            // live socket path.
            socket?.close()
            return
        } catch (e: Exception) {
            elog(e, "DemoDatamanager")
        }
    }

    if (socket == null) {
        GlobalScope.launch(Dispatchers.Main) { onReady(arrayListOf()) }
        return
    }

    val handler = Handler(Looper.getMainLooper())
    // Set by the delayed timeout task when no answer arrives in time
    var timedOut = false
    try {
        val command = request.command
        val logTag = if (command.isEmpty()) "Socket" else "Socket_$command"
        val input = DataInputStream(socket.getInputStream())
        val output = DataOutputStream(socket.getOutputStream())
        // After 10000 ms this task sets timedOut and closes both streams, which ends the polling
        // loop or makes a blocked read fail into the outer catch.
        handler.postDelayed(Runnable {
            timedOut = true
            try {
                input.close()
                output.close()
            } catch (e: Exception) {
                elog(e, "Socket")
            }
        }, 10000L)
        output.write(request.json.byteArrayWith0)
        output.flush()

        val buffer = ArrayList<Byte>()
        // Polling every 15 ms until bytes arrive, with the 10-second timeout, means at most about
        // 667 checks.
        while (input.available() <= 0 && !timedOut) {
            Thread.sleep(15)
        }
        if (timedOut) {
            GlobalScope.launch(Dispatchers.Main) { onReady(arrayListOf()) }
        } else {
            // Reads in chunks until the reply's zero terminator arrives or the controller closes
            // the connection, so a reply split by a pause is read whole.
            var read = 0
            while (read >= 0 && buffer.lastOrNull() != 0.toByte()) {
                dlog("Available: ${input.available()}", logTag)
                // The size is at least 1 because reading into a zero-length array returns 0
                // immediately, so the loop would spin instead of blocking for the next byte.
                val chunk = ByteArray(maxOf(input.available(), 1))
                read = input.read(chunk)
                dlog("Count: $read", logTag)
                if (read > 0) {
                    buffer.addAll(chunk.take(read))
                    // The pause lets further bytes of the reply arrive before available() is
                    // checked again.
                    Thread.sleep(100)
                }
            }
            // Strip the NUL bytes from the received data
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // This removes every zero byte, not only the terminator, so NULs inside the
                // payload are dropped too.
                buffer.removeIf { item -> item.toInt() == 0 }
            } else {
                val filtered = buffer.filter { item -> item.toInt() != 0 }
                buffer.clear()
                buffer.addAll(filtered)
            }

            val replyText = buffer.toByteArray().commonToUtf8String()
            val gson = GsonBuilder().setLenient().create()
            val response = gson.fromJson<BaseResponse>(replyText, object : TypeToken<BaseResponse>() {}.type)
            try {
                // Any status other than 20 is treated as carrying zone data in response.data.
                if (response.statuscode != 20) {
                    // response.data is itself a JSON string, so zone data needs this second parse.
                    val result = Gson().fromJson<ZoneResponse>(response.data, ZoneListTypeToken().type)?.zone_list
                    if (result == null) {
                        GlobalScope.launch(Dispatchers.Main) { onReady(arrayListOf()) }
                    } else {
                        GlobalScope.launch(Dispatchers.Main) { onReady(result) }
                    }
                } else {
                    // Status 20 forces a logout
                    Log.w("Socket", "TIMEOUT >> FORCED LOGOUT")
                    OptimusApplication.app.sendBroadcast(Intent(ACTION_SHUTDOWN))
                    // This return skips onReady, but the finally block still closes the socket.
                    return
                }
            } catch (e: Exception) {
                elog(e, "Datamanager")
                GlobalScope.launch(Dispatchers.Main) { onReady(arrayListOf()) }
            }
        }
    } catch (e: Exception) {
        elog(e, "Datamanager")
        GlobalScope.launch(Dispatchers.Main) { onReady(arrayListOf()) }
    } finally {
        socket.close()
    }
    // Cancels the timeout task if it is still pending, so it cannot run after the exchange has
    // finished.
    handler.removeCallbacksAndMessages(null)
}

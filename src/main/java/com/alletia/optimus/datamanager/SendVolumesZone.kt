/*
 * Sends a zone-volume request for a scene to a controller over a socket and passes the parsed
 * VolumesZoneDetails to a callback on the main thread, or null on failure. In demo mode a canned
 * JSON reply is parsed instead, and the socket is closed without being used. Otherwise the request
 * JSON is written and a main-looper timer closes the streams after ten seconds. The reply is read
 * until a zero byte arrives, zero bytes are stripped, and the text is decoded as a BaseResponse
 * whose data field holds the details.
 */
package com.alletia.optimus.datamanager

import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.alletia.optimus.classes.ACTION_SHUTDOWN
import com.alletia.optimus.classes.Demo
import com.alletia.optimus.classes.OptimusApplication
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.datamanager.model.Group
import com.alletia.optimus.datamanager.model.Zone
import com.alletia.skotlinextensions.dlog
import com.alletia.skotlinextensions.elog
import com.alletia.skotlinextensions.fromJson
import com.alletia.skotlinextensions.json

import java.io.DataInputStream
import java.io.DataOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okio.internal.commonToUtf8String

internal suspend fun volumesZoneRequest(
    ip: String,
    zones: List<Zone>,
    groups: List<Group>,
    scene: Int,
    type: Int,
    demoContent: String? = null,
    onReady: (response: VolumesZoneDetails?) -> Unit
) {
    val tag = "Socket"
    val socket = Datamanager.getSocket(ip)
    val request = VolumesZoneRequest(zones, groups, scene, type)
    // An explicit demoContent wins; otherwise scene 1 picks the night sample, scene 2 the day
    // sample, and any other value the default sample.
    val demoResponse = demoContent ?: when (scene) {
        1 -> Demo.DEMO_VOLUME_SCENE_NIGHT
        2 -> Demo.DEMO_VOLUME_SCENE_DAY
        else -> Demo.DEMO_VOLUME
    }
    try {
        // The socket is opened before this check, so both demo returns close it.
        if (OptimusPreferences.demoMode) {
            "[DEMO MODE RESPONSE]:        $demoResponse".dlog("DemoDatamanager")
            val response = demoResponse.fromJson<BaseResponse>()
            "[DEMO MODE PARSED RESPONSE]: ${response.json}".dlog("DemoDatamanager")
            try {
                val returnResponse = response?.data.fromJson<VolumesZoneDetails>()
                GlobalScope.launch(Dispatchers.Main) {
                    onReady(returnResponse)
                }
                socket?.close()
                return
            } catch (e: java.lang.Exception) {
                e.elog("DemoDatamanager")
                GlobalScope.launch(Dispatchers.Main) {
                    onReady(null)
                }
                socket?.close()
                return
            }
        }
    } catch (e: java.lang.Exception) {
        e.elog("DemoDatamanager")
    }

    if (socket == null) {
        GlobalScope.launch(Dispatchers.Main) {
            onReady(null)
        }
    } else {
        val timeoutHandler = Handler(Looper.getMainLooper())
        var fullTimeout = false

        try {
            // The log tag gets a command suffix only when the request is a BaseRequest with a
            // non-empty command.
            val command = (request as? BaseRequest)?.command.orEmpty()
            val tagCommand = if (command.isEmpty()) tag else "${tag}_$command"

            val input = DataInputStream(socket.getInputStream())
            val output = DataOutputStream(socket.getOutputStream())

            // Gives up on the read if no response arrives in time
            val runnable = Runnable {
                input.close()
                output.close()
                fullTimeout = true
            }
            // The runnable runs on the main looper, so the timeout can fire while this code is
            // blocked in sleep or read.
            timeoutHandler.postDelayed(runnable, 10_000)
            output.write(request.json.byteArrayWith0)
            output.flush()

            val bytes: MutableList<Byte> = ArrayList()

            // Polls every 15 ms until bytes arrive or the timer has closed the streams.
            while (input.available() <= 0 && !fullTimeout) {
                Thread.sleep(15)
            }

            if (fullTimeout) {
                GlobalScope.launch(Dispatchers.Main) {
                    onReady(null)
                }
                return
            }

            // Reads in chunks until the reply's zero terminator arrives or the controller closes
            // the connection, so a reply split by a pause is read whole.
            var count = 0
            // The loop ends when the last byte read is zero or when read returns -1 because the
            // stream has closed.
            while (count >= 0 && bytes.lastOrNull() != 0.toByte()) {
                "Available: ${input.available()}".dlog(tagCommand)
                // A buffer of at least one byte makes read block for data instead of returning 0.
                // For example, with 3 bytes available it reads up to 3, and with none it waits for
                // one.
                val temp = ByteArray(maxOf(input.available(), 1))
                count = input.read(temp)
                "Count: $count".dlog(tagCommand)
                if (count > 0) {
                    bytes.addAll(temp.take(count))
                    // The pause lets the rest of a split reply reach the stream before the next
                    // available check.
                    Thread.sleep(100)
                }
            }

            // Every zero byte, including the terminator, is removed before decoding. removeIf
            // needs API 24, so older devices rebuild the list instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                bytes.removeIf { it.toInt() == 0 }
            } else {
                val kept = bytes.filterNot { it.toInt() == 0 }
                bytes.clear()
                bytes += kept
            }
            var responseRead = bytes.toByteArray().commonToUtf8String()

            val gson = GsonBuilder()
                .setLenient()
                .create()

            // Lenient parsing accepts slightly malformed JSON from the controller.
            val response = gson.fromJson<BaseResponse>(responseRead, object : TypeToken<BaseResponse>() {}.type)

            try {
                // Status 20 is treated as a session timeout: ACTION_SHUTDOWN is broadcast rather
                // than data being parsed.
                if (response.statuscode != 20) {
                    val responseObject = Gson().fromJson<VolumesZoneDetails>(
                        response.data,
                        object : TypeToken<VolumesZoneDetails>() {}.type
                    )
                    GlobalScope.launch(Dispatchers.Main) {
                        onReady(responseObject)
                    }
                    return
                } else {
                    Log.w(tag, "TIMEOUT >> FORCED LOGOUT")
                    OptimusApplication.app.sendBroadcast(Intent(ACTION_SHUTDOWN))
                }
            } catch (e: java.lang.Exception) {
                e.elog("Datamanager")
                GlobalScope.launch(Dispatchers.Main) {
                    onReady(null)
                }
                return
            }
        } catch (e: Exception) {
            e.elog("Datamanager")
            GlobalScope.launch(Dispatchers.Main) {
                onReady(null)
            }
            return
        } finally {
            // The socket is closed on every exit from this branch. Pending timer callbacks are
            // removed only when the timeout has not already fired.
            socket.close()
            if (fullTimeout) {

            } else {
                timeoutHandler.removeCallbacksAndMessages(null)
            }
        }
    }
}

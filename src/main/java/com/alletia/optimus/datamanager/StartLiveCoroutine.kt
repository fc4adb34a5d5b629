/*
 * Sends a start-live request to the controller at an IP and reports success, status and error
 * message to a callback on the main thread. Demo mode parses a canned reply instead of using the
 * network. Otherwise the request JSON is written to the socket, and the thread polls until bytes
 * arrive or a ten-second timer flags a timeout. It then reads until a zero byte or end of stream.
 * The data field of the parsed envelope yields the inner result, and envelope status code 20
 * broadcasts a shutdown instead.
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
import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okio.internal.commonToUtf8String

internal suspend fun startLiveRequest(ip: String, zones: List<Zone>, groups: List<Group>, gong: Boolean, file: File, callback: (Boolean, Int, String) -> Unit) {
    val socket = Datamanager.getSocket(ip)
    val request = StartLiveRequest(zones, groups, gong, file, OptimusPreferences.priorityLive.toString())
    // Only used to build the log tag; a request that isn't a BaseRequest logs under plain Socket.
    val command = (request as? BaseRequest)?.command ?: ""
    val logTag = if (command == "") "Socket" else "Socket_$command"
    val demoJson = Demo.DEMO_START_LIVE
    try {
        if (OptimusPreferences.demoMode) {
            dlog("[DEMO MODE RESPONSE]:        $demoJson", "DemoDatamanager")
            // A null or empty demo string gives a null envelope, so the callback reports false, 0
            // and an empty message.
            val parsedResponse: BaseResponse? = if (demoJson.isNullOrEmpty()) null else demoJson.fromJson()
            dlog("[DEMO MODE PARSED RESPONSE]: ${parsedResponse.json}", "DemoDatamanager")
            try {
                // The envelope's data field holds the inner reply as JSON, which is parsed a
                // second time.
                val result: BaseResponse? = if (!parsedResponse?.data.isNullOrEmpty()) (parsedResponse?.data).fromJson() else null
                GlobalScope.launch(Dispatchers.Main) {
                    callback.invoke(result != null, result?.status ?: 0, result?.message_error ?: "")
                }
                socket?.close()
                return
            } catch (ex: Exception) {
                ex.elog("DemoDatamanager")
                GlobalScope.launch(Dispatchers.Main) {
                    callback.invoke(false, 0, "")
                }
                socket?.close()
                return
            }
        }
    } catch (e: Exception) {
        // A failure outside the inner try, such as parsing the demo envelope, is only logged, and
        // execution falls through to the socket path.
        e.elog("DemoDatamanager")
    }
    if (socket == null) {
        GlobalScope.launch(Dispatchers.Main) { callback.invoke(false, 0, "") }
    } else {
        val handler = Handler(Looper.getMainLooper())
        var timeout = false
        // Stops waiting for the reply once the delay has passed
        val runnable = Runnable {
            timeout = true
        }
        try {
            val dataIn = DataInputStream(socket.getInputStream())
            val dataOut = DataOutputStream(socket.getOutputStream())
            // The timer covers only sending and waiting for the first byte; the read loop below
            // has no time limit.
            handler.postDelayed(runnable, 10000L)
            dataOut.write(request.json.byteArrayWith0)
            dataOut.flush()
            var byteArray = mutableListOf<Byte>()
            // Polls every 15 ms; the runnable sets timeout on the main looper.
            while (dataIn.available() <= 0 && !timeout) {
                Thread.sleep(15L)
            }
            if (timeout) {
                GlobalScope.launch(Dispatchers.Main) { callback.invoke(false, 0, "") }
                return
            }
            var count = 0
            // Ends when read returns -1 at end of stream or when the last byte read is zero.
            while (count >= 0 && byteArray.lastOrNull() != 0.toByte()) {
                dlog("Available: ${dataIn.available()}", logTag)
                // The buffer holds at least one byte, so read blocks for data instead of returning
                // 0 in an endless loop.
                val buffer = ByteArray(maxOf(dataIn.available(), 1))
                count = dataIn.read(buffer)
                dlog("Count: $count", logTag)
                if (count > 0) {
                    byteArray.addAll(buffer.take(count))
                    // The pause lets further chunks arrive; the loop ends at the reply's zero
                    // terminator or when the controller closes the connection.
                    Thread.sleep(100L)
                }
            }
            // removeIf needs API 24, so older versions build a filtered copy; every zero byte is
            // removed, not just the terminator.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                byteArray.removeIf { it == 0.toByte() }
            } else {
                byteArray = byteArray.filterNot { it == 0.toByte() }.toMutableList()
            }
            val replyText = byteArray.toByteArray().commonToUtf8String()
            val gson = GsonBuilder().setLenient().create()
            val reply = gson.fromJson<BaseResponse>(replyText, object : TypeToken<BaseResponse>() {}.type)
            try {
                // An empty reply parses to null, so this access throws and the catch below reports
                // failure.
                if (reply.statuscode != 20) {
                    val result = Gson().fromJson<BaseResponse?>(reply.data, object : TypeToken<BaseResponse>() {}.type)
                    GlobalScope.launch(Dispatchers.Main) {
                        callback.invoke(result != null, result?.status ?: 0, result?.message_error ?: "")
                    }
                } else {
                    Log.w("Socket", "TIMEOUT >> FORCED LOGOUT")
                    // No callback runs on this path, and the handler cleanup after the try is
                    // skipped.
                    OptimusApplication.app.sendBroadcast(Intent(ACTION_SHUTDOWN))
                    return
                }
            } catch (ex: Exception) {
                ex.elog("Datamanager")
                GlobalScope.launch(Dispatchers.Main) {
                    callback.invoke(false, 0, "")
                }
            }
        } catch (e: Exception) {
            e.elog("Datamanager")
            GlobalScope.launch(Dispatchers.Main) { callback.invoke(false, 0, "") }
        } finally {
            socket.close()
        }
        handler.removeCallbacksAndMessages(null)
    }
}

/*
 * Sends a "mute_buzzer" set command to the controller at the given IP and discards the reply
 * through a no-op callback. In demo mode it parses a canned response, does no socket I/O, closes
 * the socket and returns. Otherwise it writes the JSON request and polls until bytes arrive or a
 * 10-second main-thread timer closes the streams and sets a shared flag. It then reads until a
 * zero byte or end of stream, strips zero bytes and parses the reply leniently as a BaseResponse.
 * Status 20 broadcasts a shutdown instead of reporting, and the finally block closes the socket.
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
import com.alletia.optimus.classes.OptimusApplication
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.skotlinextensions.dlog
import com.alletia.skotlinextensions.elog
import com.alletia.skotlinextensions.json
import java.io.DataInputStream
import java.io.DataOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okio.internal.commonToUtf8String

suspend fun Datamanager.Companion.muteAlarmsRequest(strIp: String) {
    // getSocket may return null; the null case is handled only after the demo-mode branch.
    val socket = getSocket(strIp)
    val request = BaseRequest("mute_buzzer", type = "set")
    // The reply to mute_buzzer is not acted upon
    val onResult: (BaseResponse?, Any?) -> Unit = { _, _ -> }

    try {
        // Any exception thrown in the demo branch is logged by the outer catch, and execution then
        // falls through to the real socket request.
        if (OptimusPreferences.demoMode) {
            dlog("[DEMO MODE RESPONSE]:        ", "DemoDatamanager")
            val strResponse = ""
            val baseResponse: BaseResponse? =
                if (TextUtils.isEmpty(strResponse)) null else try {
                    Gson().fromJson<BaseResponse>(strResponse, object : TypeToken<BaseResponse>() {}.type)
                } catch (e: Exception) {
                    Log.e("ObjectExtensions", "Error: " + e.localizedMessage, e)
                    null
                }
            dlog("[DEMO MODE PARSED RESPONSE]: " + baseResponse.json, "DemoDatamanager")
            try {
                // A null data field is replaced so that the isEmpty check treats it as absent and
                // objResult stays null.
                val data = baseResponse?.data ?: ""
                val objResult: Any? =
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            Gson().fromJson<Any>(
                                data,
                                object : TypeToken<Any>() {}.type
                            )
                        } catch (e: Exception) {
                            Log.e("ObjectExtensions", "Error: " + e.localizedMessage, e)
                            null
                        }
                    } else null
                // Callbacks go to the main thread through GlobalScope, so they may run after this
                // function has returned.
                GlobalScope.launch(Dispatchers.Main) {
                    onResult(baseResponse, objResult)
                }
            } catch (e: Exception) {
                e.elog("DemoDatamanager")
                GlobalScope.launch(Dispatchers.Main) {
                    onResult(baseResponse, null)
                }
            }
            socket?.close()
            return
        }
    } catch (e: Exception) {
        e.elog("DemoDatamanager")
    }

    // With no socket, the callback is given (null, null) and nothing is sent.
    if (socket == null) {
        GlobalScope.launch(Dispatchers.Main) {
            onResult(null, null)
        }
        return
    }

    // The timeout runnable runs on the main looper while this coroutine blocks in the polling
    // loops below.
    val handler = Handler(Looper.getMainLooper())
    // This flag is shared between the timeout runnable and the waiting loop.
    var gotSocketTimeOut = false

    try {
        // For command "mute_buzzer" the tag is "Socket_mute_buzzer"; with a null or empty command
        // it is just "Socket".
        val tag = "Socket" + if (request.command?.isNotEmpty() == true) "_${request.command}" else ""
        val reader = DataInputStream(socket.getInputStream())
        val writer = DataOutputStream(socket.getOutputStream())
        // After 10000 ms it closes both streams and sets the flag, which ends the wait below; if
        // it fires during the read loop, any resulting exception goes to the outer catch.
        handler.postDelayed(object : Runnable {
            override fun run() {
                try {
                    reader.close()
                    writer.close()
                    gotSocketTimeOut = true
                } catch (e: Exception) {
                    e.elog("Datamanager")
                }
            }
        }, 10000L)
        writer.write(request.json.byteArrayWith0)
        writer.flush()
        val received = ArrayList<Byte>()
        // Polls every 15 ms; at end of stream available() also reports 0, so a closed connection
        // with no data waits for the timer.
        while (reader.available() <= 0 && !gotSocketTimeOut) {
            Thread.sleep(15)
        }
        if (gotSocketTimeOut) {
            GlobalScope.launch(Dispatchers.Main) {
                onResult(null, null)
            }
        } else {
            // Reads in chunks until the reply's zero terminator arrives or the controller closes
            // the connection, so a reply split by a pause is read whole.
            var count = 0
            while (count >= 0 && received.lastOrNull() != 0.toByte()) {
                dlog("Available: ${reader.available()}", tag)
                // The buffer is at least one byte, because a read into a zero-length buffer
                // returns 0 immediately and the loop would spin.
                val buffer = ByteArray(maxOf(reader.available(), 1))
                // read returns -1 at end of stream, which ends the loop through the count >= 0
                // check.
                count = reader.read(buffer)
                dlog("Count: $count", tag)
                if (count > 0) {
                    received.addAll(buffer.take(count))
                    // The pause gives more of the reply time to arrive before available() is
                    // checked again.
                    Thread.sleep(100)
                }
            }
            // Strip the 0 bytes from the raw reply
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // removeIf needs API 24; older devices filter into a copy instead. For example,
                // bytes 7B 7D 00 become the string "{}".
                received.removeIf { it.toInt() == 0 }
            } else {
                val filtered = received.filter { it.toInt() != 0 }
                received.clear()
                received.addAll(filtered)
            }
            val strResponse = received.toByteArray().commonToUtf8String()
            // The lenient parser accepts JSON that strict Gson parsing would reject.
            val gson = GsonBuilder().setLenient().create()
            val baseResponse = gson.fromJson<BaseResponse>(
                strResponse,
                object : TypeToken<BaseResponse>() {}.type
            )
            try {
                if (baseResponse.statuscode != 20) {
                    // Parsed as Any?, Gson gives maps, lists, strings, doubles or booleans.
                    val objResult = Gson().fromJson<Any?>(
                        baseResponse.data,
                        object : TypeToken<Any?>() {}.type
                    )
                    GlobalScope.launch(Dispatchers.Main) {
                        onResult(baseResponse, objResult)
                    }
                } else {
                    // Status 20 forces a logout
                    Log.w("Socket", "TIMEOUT >> FORCED LOGOUT")
                    // The return skips onResult, but the finally block still closes the socket.
                    OptimusApplication.app.sendBroadcast(Intent(ACTION_SHUTDOWN))
                    return
                }
            } catch (e: Exception) {
                // If data fails to parse, the parsed BaseResponse is still delivered, with a null
                // result.
                e.elog("Datamanager")
                GlobalScope.launch(Dispatchers.Main) {
                    onResult(baseResponse, null)
                }
            }
        }
    } catch (e: Exception) {
        // I/O failures, including reads on streams closed by the timeout, report (null, null).
        e.elog("Datamanager")
        GlobalScope.launch(Dispatchers.Main) {
            onResult(null, null)
        }
    } finally {
        socket.close()
    }
    // Removes this handler's pending timeout runnable, so it does not fire after a reply arrived
    // in time.
    handler.removeCallbacksAndMessages(null)
}

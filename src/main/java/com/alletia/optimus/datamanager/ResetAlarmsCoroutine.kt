/*
 * Sends a reset-alarms command to a controller over a socket and calls onReady on the main thread
 * when the exchange ends. In demo mode it parses and logs a canned reply from Demo instead.
 * Otherwise it writes the request and waits for a reply under a main-looper timeout. It reads the
 * reply up to its zero terminator, strips zero bytes and parses it as a BaseResponse. Every path
 * calls onReady except status code 20, which broadcasts ACTION_SHUTDOWN instead.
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
import com.alletia.skotlinextensions.dlog
import com.alletia.skotlinextensions.elog
import com.alletia.skotlinextensions.json

import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.Socket

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okio.internal.commonToUtf8String

internal suspend fun resetAlarmsRequest(ip: String, onReady: () -> Unit) {
    val socket: Socket? = Datamanager.getSocket(ip)
    val request: BaseRequest = BaseRequest("reset_alarms", type = "set")
    var demoMessage: String? = Demo.DEMO_ALARMS_RESET
    try {
        // The socket is already open here, so demo mode closes it before returning without sending
        // anything.
        if (OptimusPreferences.demoMode) {
            dlog("[DEMO MODE RESPONSE]:        $demoMessage", "DemoDatamanager")
            if (demoMessage == null) {
                demoMessage = ""
            }
            // A missing, empty or malformed canned message becomes a null response, so the demo
            // path still reaches onReady.
            val demoResponse: BaseResponse? = if (!TextUtils.isEmpty(demoMessage)) {
                try {
                    Gson().fromJson<BaseResponse>(demoMessage, object : TypeToken<BaseResponse>() {}.type)
                } catch (e: Exception) {
                    Log.e("ObjectExtensions", "Error: " + e.localizedMessage, e)
                    null
                }
            } else {
                null
            }
            dlog("[DEMO MODE PARSED RESPONSE]: ${demoResponse.json}", "DemoDatamanager")
            try {
                val demoData = demoResponse?.data ?: ""
                val data: Any? = if (!TextUtils.isEmpty(demoData)) {
                    try {
                        Gson().fromJson<Any?>(demoData, object : TypeToken<Any?>() {}.type)
                    } catch (e: Exception) {
                        Log.e("ObjectExtensions", "Error: " + e.localizedMessage, e)
                        null
                    }
                } else {
                    null
                }
                GlobalScope.launch(Dispatchers.Main) { onReady() }
            } catch (e: Exception) {
                e.elog("DemoDatamanager")
                GlobalScope.launch(Dispatchers.Main) { onReady() }
            }
            socket?.close()
            return
        }
    } catch (exception: Exception) {
        // Any failure in the demo branch is only logged, and execution then falls through to the
        // real socket exchange below.
        exception.elog("DemoDatamanager")
    }
    // Without a socket there is no exchange, but onReady is still posted so the caller is not left
    // waiting.
    if (socket == null) {
        GlobalScope.launch(Dispatchers.Main) { onReady() }
        return
    }
    var responseArray = mutableListOf<Byte>()
    val timeoutHandler = Handler(Looper.getMainLooper())
    // The timeout runnable on the main looper and this blocking loop share one mutable flag
    // through this Ref.BooleanRef.
    val timeout = Ref.BooleanRef()

    run sending@{
        try {
            val logTag = if (request.command.orEmpty().isNotEmpty()) "Socket_" + request.command else "Socket"
            val inputStream = DataInputStream(socket.getInputStream())
            val outputStream = DataOutputStream(socket.getOutputStream())
            // Marks the request as timed out when no answer arrives within 10 seconds
            timeoutHandler.postDelayed({
                timeout.element = true
                inputStream.close()
                outputStream.close()
            }, 10000L)
            outputStream.write(request.json.byteArrayWith0)
            outputStream.flush()
            // Polls every 15 ms until the first byte is available or the timeout flag is set.
            while (inputStream.available() <= 0 && !timeout.element) {
                Thread.sleep(15)
            }
            // The labeled return leaves only the run block, so finally still closes the socket and
            // the timeout callbacks are still cleared below.
            if (timeout.element) {
                GlobalScope.launch(Dispatchers.Main) { onReady() }
                return@sending
            }
            // Reads in chunks until the reply's zero terminator arrives or the controller closes
            // the connection, so a reply split by a pause is read whole.
            var count = 0
            while (count >= 0 && responseArray.lastOrNull() != 0.toByte()) {
                dlog("Available: ${inputStream.available()}", logTag)
                // With nothing buffered, the one-byte minimum makes read block for a single byte.
                // For example, 5 available bytes give a 5-byte read and 0 give a 1-byte read.
                val temp = ByteArray(maxOf(inputStream.available(), 1))
                // A return of -1 at end of stream ends the loop even without a zero terminator.
                count = inputStream.read(temp)
                dlog("Count: $count", logTag)
                if (count > 0) {
                    responseArray.addAll(temp.take(count))
                    Thread.sleep(100)
                }
            }
            // Drop the 0 bytes before decoding the answer
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                responseArray.removeIf { byte -> byte == 0.toByte() }
            } else {
                responseArray =
                    responseArray.filter { byte -> byte != 0.toByte() }.toMutableList()
            }
            val strResponse = responseArray.toByteArray().commonToUtf8String()
            val gson = GsonBuilder().setLenient().create()
            val response = gson.fromJson<BaseResponse>(strResponse, object : TypeToken<BaseResponse>() {}.type)
            try {
                // Status code 20 returns from the whole function, so onReady is not called in this
                // case.
                if (response.statuscode == 20) {
                    Log.w("Socket", "TIMEOUT >> FORCED LOGOUT")
                    OptimusApplication.app.sendBroadcast(Intent(ACTION_SHUTDOWN))
                    return
                } else {
                    val data = Gson().fromJson<Any?>(
                        response.data,
                        object : TypeToken<Any?>() {}.type
                    )
                    GlobalScope.launch(Dispatchers.Main) { onReady() }
                }
            } catch (e: Exception) {
                // A null response from an empty reply, or data that fails to parse, lands here and
                // still triggers onReady.
                e.elog("Datamanager")
                GlobalScope.launch(Dispatchers.Main) { onReady() }
            }
        } catch (exception: Exception) {
            exception.elog("Datamanager")
            GlobalScope.launch(Dispatchers.Main) { onReady() }
        } finally {
            socket.close()
        }
    }
    // Cancels the pending 10-second timeout once the exchange ends so it cannot close streams
    // later. Passing null clears everything on this handler.
    timeoutHandler.removeCallbacksAndMessages(null)
}

/*
 * Asks a controller for its scene list over a socket and delivers the list to onReady on the main
 * thread. scenesRequest sends the JSON request and posts a runnable ten seconds ahead that shares
 * the timeout flag. It then busy-waits for the first bytes, reads chunks, strips zero bytes,
 * decodes the reply as UTF-8 and parses it leniently. Every path that ends in false closes the
 * socket and clears the handler's pending callbacks. In demo mode a canned text is parsed instead,
 * and the socket is closed unused.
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
import com.alletia.optimus.classes.ACTION_SHUTDOWN
import com.alletia.optimus.classes.Demo
import com.alletia.optimus.classes.OptimusApplication
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.datamanager.model.Scene
import com.alletia.skotlinextensions.dlog
import com.alletia.skotlinextensions.elog
import com.alletia.skotlinextensions.fromJson
import com.alletia.skotlinextensions.json

import java.io.DataInputStream
import java.io.DataOutputStream

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okio.internal.commonToUtf8String

fun scenesRequest(ip: String, onReady: ((List<Scene>) -> Unit)) {


    // The socket is opened before the demo check, so the demo path must close it as well.
    val socket = Datamanager.getSocket(ip)
    val request = BaseRequest("scenes")

    // In demo mode the canned answer is used; if it cannot be handled, the real socket is used instead
    if (OptimusPreferences.demoMode && handleDemoScenes(Demo.DEMO_SCENES, onReady)) {
        socket?.close()
        return
    }
    if (socket == null) {

        // With no socket, the null handler runs on the main thread and no request is sent.
        GlobalScope.launch(Dispatchers.Main) {
            ScenesNullHandler(onReady).invokeSuspend()
        }
        return
    }
    val handler = Handler(Looper.getMainLooper())
    // The flag is handed to the delayed runnable and polled by the wait loop below. It is a Ref so
    // both see the same value.
    val timeout = Ref.BooleanRef()
    // true when the pending timeout callbacks must be kept
    val keepPendingTimeout = run {

        try {
            val input = DataInputStream(socket.getInputStream())
            val output = DataOutputStream(socket.getOutputStream())
            handler.postDelayed(SendJsonDelayedRunnable(input, output, timeout), 10000)


            output.write(request.json.byteArrayWith0)
            output.flush()
            var buffer = mutableListOf<Byte>()


            //MSG RECEIVED
            while (input.available() <= 0 && !timeout.element) Thread.sleep(15)
            if (timeout.element) {
                GlobalScope.launch(Dispatchers.Main) {
                    onReady(listOf<Scene>())
                }
                return@run false
            }
            // Reads in chunks until the reply's zero terminator arrives or the controller closes
            // the connection, so a reply split by a pause is read whole.
            var count = 0
            while (count >= 0 && buffer.lastOrNull() != 0.toByte()) {
                dlog("Available: ${input.available()}", if (request.command.isNullOrEmpty()) "Socket" else "Socket_${request.command}")
                // The chunk is sized to what is available but at least one byte, so read waits for
                // the next byte instead of returning 0 when nothing is buffered yet. A count of -1
                // at end of stream ends the loop.
                val chunk = ByteArray(maxOf(input.available(), 1))
                count = input.read(chunk)
                dlog("Count: $count", if (request.command.isNullOrEmpty()) "Socket" else "Socket_${request.command}")
                if (count > 0) {
                    buffer.addAll(chunk.take(count))
                    // The pause after each chunk gives the rest of the reply time to arrive before
                    // available is checked again.
                    Thread.sleep(100)
                }
            }
            // Both branches drop every zero byte, including the terminator, before decoding.
            // removeIf needs API 24, so older devices build a filtered copy instead.
            if (Build.VERSION.SDK_INT >= 24) {
                buffer.removeIf { byte -> byte.toInt() == 0 }
            } else {
                buffer = ArrayList(buffer.filter { it.toInt() != 0 })
            }
            val replyText = buffer.toByteArray().commonToUtf8String()
            val gson = GsonBuilder().setLenient().create()
            val baseResponse = gson.fromJson<BaseResponse>(replyText, BaseResponseType().type)

            try {
                // Status code 20 is the only code treated as a session failure; any other code is
                // parsed as scene data. For 20, a shutdown broadcast is sent and run yields true,
                // so the pending timeout callbacks stay posted.
                if (baseResponse.statuscode != 20) {
                    val data = Gson().fromJson<ScenesResponse>(baseResponse.data, ScenesResponseType().type)
                    GlobalScope.launch(Dispatchers.Main) {
                        ScenesSuccessHandler(baseResponse, data, onReady).invokeSuspend()
                    }
                    return@run false
                } else {
                    Log.w("Socket", "TIMEOUT >> FORCED LOGOUT")
                    OptimusApplication.app.sendBroadcast(Intent(ACTION_SHUTDOWN))
                }

            } catch (e: Exception) {
                // A failure converting data still reaches onReady through the error handler, which
                // receives the parsed base response.
                elog(e, "Datamanager")
                GlobalScope.launch(Dispatchers.Main) {
                    ScenesErrorHandler(baseResponse, onReady).invokeSuspend()
                }
                return@run false
            }
        } catch (e: Exception) {
            // Failures while opening streams, writing, reading or parsing the base response give
            // onReady an empty list.
            elog(e, "Datamanager")
            GlobalScope.launch(Dispatchers.Main) {
                onReady(listOf<Scene>())
            }
            return@run false
        } finally {
            // Runs on every path, including the early returns from run.
            socket.close()
        }
         return@run true

    }
    // Pending callbacks are dropped unless the forced-logout path kept them. Passing null removes
    // all of this handler's callbacks and messages.
    if (!keepPendingTimeout) handler.removeCallbacksAndMessages(null)


}

/**
 * Returns true once the demo text parsed, even if its data fails to convert, so scenesRequest only
 * falls back to the socket when parsing itself throws.
 */
private fun handleDemoScenes(scenes: String?, onReady: (List<Scene>) -> Unit): Boolean {
    try {
        dlog("[DEMO MODE RESPONSE]:        $scenes", "DemoDatamanager")
        // A null or empty text gives a null response, which still counts as handled and reaches
        // the success handler with null data.
        val response = if (TextUtils.isEmpty(scenes)) null else parseDemo(scenes ?: "")
        dlog("[DEMO MODE PARSED RESPONSE]: ${response.json}", "DemoDatamanager")
        try {
            var data: ScenesResponse? = null
            // Conversion runs only when data is non-empty; otherwise data stays null.
            if (!TextUtils.isEmpty(response?.data ?: "")) {
                data = response?.data?.fromJson<ScenesResponse>()
            }
            GlobalScope.launch(Dispatchers.Main) {
                ScenesSuccessHandler(response, data, onReady).invokeSuspend()
            }
            return true
        } catch (e: Exception) {
            elog(e, "DemoDatamanager")
            GlobalScope.launch(Dispatchers.Main) {
                ScenesEmptyHandler(response, onReady).invokeSuspend()
            }
            return true
        }
    } catch (e: Exception) {
        elog(e, "DemoDatamanager")
    }
    return false
}

/**
 * An exception here propagates to the outer catch in handleDemoScenes, which then returns false.
 */
private fun parseDemo(response: String): BaseResponse? {
    return response.fromJson<BaseResponse>()
}

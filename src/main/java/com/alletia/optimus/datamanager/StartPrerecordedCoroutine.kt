/*
 * Sends a start-prerecorded request for the given zones, groups and message ids to the controller
 * at ip and reports the outcome through onReady, launched on the main dispatcher. In demo mode the
 * canned reply in Demo.DEMO_START_PRERECORDED is parsed and reported instead, and the socket is
 * closed unused. Otherwise the request JSON is written, the reply is read until a zero byte or end
 * of stream, stripped of zero bytes and decoded as a BaseResponse whose data holds a
 * PrerecordedResponse. A missing socket, no reply within 10 seconds or an exception during the
 * exchange reports false, status 0 and no data.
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
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okio.internal.commonToUtf8String

suspend fun startPrerecordedRequest( ip: String,
                                       zones: List<Zone>,
                                       groups: List<Group>,
                                       messageId: List<Int>,
                                       chimeEnabled: Boolean,
                                       onReady: (success: Boolean, statuscode: Int, data: String?) -> Unit): Unit {



    // The socket is opened before the demo check, so the demo branch below must close it itself.
    val socket = Datamanager.getSocket(ip)

    val request = StartPrerecordedRequest(zones,groups,messageId,chimeEnabled)
    val demoResponse = Demo.DEMO_START_PRERECORDED


    try {
        // The demo branch never writes to the socket; both of its inner outcomes return before the
        // socket code runs.
        if (OptimusPreferences.demoMode) {

            dlog("[DEMO MODE RESPONSE]:        $demoResponse", "DemoDatamanager")
            val parsedResponse = (demoResponse ?: "").fromJson<BaseResponse>()
            dlog("[DEMO MODE PARSED RESPONSE]: ${parsedResponse.json}", "DemoDatamanager")

            try {
                val parsedData = (parsedResponse?.data ?: "").fromJson<PrerecordedResponse>()
                GlobalScope.launch(Dispatchers.Main, block = reportPrerecorded(parsedResponse, parsedData, onReady))
                socket?.close()
                return
            } catch (e: Exception) {
                e.elog("DemoDatamanager")
                GlobalScope.launch(Dispatchers.Main) { StartPrerecordedFailed(onReady).invokeSuspend() }
                socket?.close()
                return
            }
        }
    } catch (e: Exception) {
        e.elog("DemoDatamanager")
    }




    // With no socket nothing is sent, and the caller gets false with status 0.
    if (socket == null) {
        GlobalScope.launch(Dispatchers.Main) { onReady(false, 0, null) }
    } else {
        val timeoutHandler = android.os.Handler(Looper.getMainLooper())
        // The flag is shared between the posted timeout runnable and the polling loops here, which
        // is why it is a mutable reference rather than a local.
        val timedOut = Ref.BooleanRef()
        try {
            // Log tag per request command
            val command = (request as? BaseRequest)?.command ?: ""
            val socketTag = if (command.isEmpty()) "Socket" else "Socket_$command"

            val inStream = DataInputStream(socket.getInputStream())
            val outStream = DataOutputStream(socket.getOutputStream())

            // After 10000 ms the runnable marks the timeout and closes both streams, so a read
            // still in progress ends with an exception and is reported as a failure by the outer
            // catch.
            timeoutHandler.postDelayed({
                timedOut.element = true
                inStream.close()
                outStream.close()
            }, 10000)

            outStream.write(request.json.byteArrayWith0)
            outStream.flush()

            val bytes = mutableListOf<Byte>()

            // Polls every 15 ms until at least one reply byte is available or the timeout flag is
            // set.
            while (inStream.available() <= 0 && !timedOut.element) {
                Thread.sleep(15)
            }
            if (timedOut.element) {
                GlobalScope.launch(Dispatchers.Main) { onReady(false, 0, null) }
            } else {
                // Reads in chunks until the reply's zero terminator arrives or the controller
                // closes the connection, so a reply split by a pause is read whole.
                var count = 0
                while (count >= 0 && bytes.lastOrNull() != 0.toByte()) {
                    dlog("Available: " + inStream.available(), socketTag)
                    // The buffer is sized to what is already available, but at least one byte, so
                    // with 0 available the read blocks for a single byte and with 37 available it
                    // takes up to 37.
                    val chunk = ByteArray(maxOf(inStream.available(), 1))
                    count = inStream.read(chunk)
                    dlog("Count: $count", socketTag)
                    if (count > 0) {
                        bytes.addAll(chunk.take(count))
                        Thread.sleep(100)
                    }
                }

                // Every zero byte is removed, including the terminator, before decoding; removeIf
                // on a Java collection needs API 24, hence the filtered copy on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    bytes.removeIf { byte -> byte.toInt() == 0x00 }
                } else {
                    val newBytes = bytes.filterNot { byte -> byte.toInt() == 0x00 }
                    bytes.clear()
                    bytes.addAll(newBytes)
                }

                val replyText = bytes.toByteArray().commonToUtf8String()
                // A lenient parser accepts slightly malformed JSON in the outer reply.
                val gson = GsonBuilder().setLenient().create()
                val parsedResponse =
                    gson.fromJson(replyText, BaseResponse::class.java)

                try {
                    // A status of 20 broadcasts ACTION_SHUTDOWN and returns without calling
                    // onReady; any other status has its data string decoded and reported.
                    if (parsedResponse.statuscode != 20) {
                        val parsedData = Gson().fromJson<PrerecordedResponse>(parsedResponse.data, StartPrerecordedResultType().type)
                        GlobalScope.launch(Dispatchers.Main) { StartPrerecordedResult(parsedResponse, parsedData, onReady).invokeSuspend() }
                    } else {
                        Log.w("Socket", "TIMEOUT >> FORCED LOGOUT")
                        OptimusApplication.app.sendBroadcast(Intent(ACTION_SHUTDOWN))
                        return
                    }
                } catch (e: Exception) {
                    e.elog("Datamanager")
                    // If decoding the data fails, failure is reported with status 0 and no message.
                    GlobalScope.launch(Dispatchers.Main) { StartPrerecordedParseFailed(parsedResponse, onReady).invokeSuspend() }
                }
            }


        } catch (e: Exception) {
            e.elog("Datamanager")
            GlobalScope.launch(Dispatchers.Main) { onReady(false, 0, null) }
        } finally {

            socket.close()
        }
        // Cancels the pending timeout once the exchange has finished, so it cannot fire later.
        timeoutHandler.removeCallbacksAndMessages(null)
    }

    return
}

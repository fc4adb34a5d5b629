/*
 * Sends an emergency "set" request with a numeric type and reports the outcome to a callback on
 * the main thread. In demo mode it parses a canned reply instead of using the network and returns
 * early. Otherwise it writes the JSON request to the socket and polls for a reply, guarded by a
 * 10-second timeout posted on the main looper that closes both streams. It then collects bytes up
 * to a zero terminator and strips zero bytes. Finally it parses the reply leniently into a
 * BaseResponse and hands its data, decoded as a String, to emergencyOnReady.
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

/**
 * Every failure path calls onReady with false, passing either an empty message or the reply's
 * description. A status code of 20 is the only path that never calls onReady.
 */
internal suspend fun emergencyRequest(ip: String, type: Int, onReady: (Boolean, String?) -> Unit) {
    val socket = Datamanager.getSocket(ip)
    // The type is sent quoted as a JSON string, so type 3 gives {"Type":"3"}.
    val request = BaseRequest(
        "emergency", """{"Type":"$type"}""", "set", "1"
    )
    // Exceptions thrown while reading or parsing the demo reply are only logged, and the call then
    // falls through to the real socket request below.
    try {
        if (OptimusPreferences.demoMode) {
            dlog("[DEMO MODE RESPONSE]:        ${Demo.DEMO_SET_EMERGENCY}", "DemoDatamanager")
            val parsedResponse: BaseResponse? = Demo.DEMO_SET_EMERGENCY.fromJson()
            dlog("[DEMO MODE PARSED RESPONSE]: ${parsedResponse.json}", "DemoDatamanager")
            try {
                // Success follows the reply's status code; its description is the message.
                val data: String? = parsedResponse?.data.orEmpty().fromJson()
                GlobalScope.launch(Dispatchers.Main) {
                    emergencyOnReady(parsedResponse, data, onReady)
                }
                // The socket is obtained before the demo check, so it is closed here even though
                // demo mode never writes to it.
                socket?.close()
                return
            } catch (e: Exception) {
                elog(e, "DemoDatamanager")
                GlobalScope.launch(Dispatchers.Main) {
                    onReady(false, parsedResponse?.description.orEmpty())
                }
                socket?.close()
                return
            }
        }
    } catch (ex: Exception) {
        elog(ex, "DemoDatamanager")
    }

    if (socket == null) {
        GlobalScope.launch(Dispatchers.Main) {
            onReady(false, "")
        }
        return
    }

    // The timeout runs on the main looper while this function polls and reads on the calling
    // thread, and timedOut is the only signal between them.
    val handler = Handler(Looper.getMainLooper())
    var timedOut = false

    try {
        val command = request.command.orEmpty()
        // The log tag is "Socket" when the request has no command; otherwise it is "Socket_"
        // followed by the command.
        val tag = if (command.isEmpty()) "Socket" else "Socket_$command"
        //WRITE
        val input = DataInputStream(socket.getInputStream())
        val output = DataOutputStream(socket.getOutputStream())
        // Gives up waiting for a reply after 10 seconds
        handler.postDelayed({
            timedOut = true
            input.close()
            output.close()
        }, 10000)
        output.write(request.json.byteArrayWith0)
        output.flush()

        //READ
        val totalReceivedData: MutableList<Byte> = mutableListOf()

        // Polls every 15 ms until bytes arrive or the timeout sets the flag; a reply that arrives
        // after 300 ms costs about 20 polls.
        while (input.available() <= 0 && !timedOut) {
            Thread.sleep(15)
        }

        if (timedOut) {
            GlobalScope.launch(Dispatchers.Main) {
                onReady(false, "")
            }
        } else {
            var count = 0
            // Reads until read returns -1 or the last collected byte is 0. The buffer is always at
            // least one byte, so read waits for data instead of returning 0. For example, a
            // 52-byte reply that arrives as 40 bytes and then 12, ending in 0, stops after the
            // second read.
            while (count >= 0 && totalReceivedData.lastOrNull() != 0.toByte()) {
                dlog("Available: ${input.available()}", tag)
                val receivedBuffer = ByteArray(maxOf(input.available(), 1))
                count = input.read(receivedBuffer)

                dlog("Count: $count", tag)
                if (count > 0) {
                    totalReceivedData.addAll(receivedBuffer.take(count))
                    // The pause gives more of the reply time to arrive before available() sizes
                    // the next buffer.
                    Thread.sleep(100)
                }
            }

            // Removes every zero byte, not only the terminator. removeIf needs API 24, so older
            // devices filter into a copy and refill the list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                totalReceivedData.removeIf { p -> p.toInt() == 0 }
            } else {
                totalReceivedData.filter { it.toInt() != 0 }.also {
                    totalReceivedData.clear()
                    totalReceivedData.addAll(it)
                }
            }

            val strReceived = totalReceivedData.toByteArray().commonToUtf8String()
            val gson = GsonBuilder().setLenient().create()
            val parsedResponse =
                gson.fromJson<BaseResponse>(strReceived, BaseResponseType().type)
            try {
                // If Gson returned null, for example on an empty reply, this check throws and the
                // catch reports false with an empty message. The finally block still closes the
                // socket after this early return.
                if (parsedResponse.statuscode == 20) {
                    Log.w("Socket", "TIMEOUT >> FORCED LOGOUT")
                    OptimusApplication.app.sendBroadcast(Intent(ACTION_SHUTDOWN))
                    return
                }
                // Success follows the reply's status code; its description is the message.
                val data: String? = Gson().fromJson(parsedResponse.data, EmergencyStringTypeToken().type)
                GlobalScope.launch(Dispatchers.Main) {
                    emergencyOnReady(parsedResponse, data, onReady)
                }
            } catch (e: Exception) {
                elog(e, "Datamanager")
                GlobalScope.launch(Dispatchers.Main) {
                    onReady(false, parsedResponse?.description.orEmpty())
                }
            }
        }
    } catch (ex: Exception) {
        elog(ex, "Datamanager")
        GlobalScope.launch(Dispatchers.Main) {
            onReady(false, "")
        }
    } finally {
        socket.close()
    }
    // Drops the pending 10-second timeout after the try block finishes without returning.
    handler.removeCallbacksAndMessages(null)
}

/*
 * Asks the controller at the given address for its alarm list and passes the decoded result to
 * saveAlarms on a new coroutine. In demo mode, a bundled JSON string is parsed instead of using
 * the socket. Otherwise an "alarms" BaseRequest is written as JSON, and a main-looper Handler
 * closes the streams after ten seconds. The reply is read until a zero byte or end of stream, then
 * parsed leniently as a BaseResponse whose data field holds AlertsResponse JSON. Status code 20
 * broadcasts ACTION_SHUTDOWN instead of reporting any result.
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

internal suspend fun alarmsRequest(ip: String) {

    // The parsed alarms are handed on from a new coroutine
    val onAlarmsReady: (BaseResponse?, AlertsResponse?) -> Unit = { _, alarms ->
        GlobalScope.launch { saveAlarms(alarms) }
    }

    // The socket is opened before the demo check, so the demo branch closes it before returning.
    val socket = Datamanager.getSocket(ip)
    val toSend = BaseRequest("alarms")

    val demoData = Demo.DEMO_ALARMS_LIST

    try {
        // If the demo branch throws outside its inner try, the catch below only logs, and
        // execution falls through to the real socket request.
        if (OptimusPreferences.demoMode) {
            "[DEMO MODE RESPONSE]:        $demoData".dlog("DemoDatamanager")
            val parsed: BaseResponse? = if (demoData.isNullOrEmpty()) {
                null
            } else {
                demoData.fromJson<BaseResponse>()
            }
            "[DEMO MODE PARSED RESPONSE]: ${parsed.json}".dlog("DemoDatamanager")
            try {
                // Null or empty data gives a null AlertsResponse without attempting to parse it.
                val alarmsResponse = if (parsed?.data.isNullOrEmpty()) {
                    null
                } else {
                    parsed?.data.fromJson<AlertsResponse>()
                }
                GlobalScope.launch(Dispatchers.Main) {
                    onAlarmsReady(parsed, alarmsResponse)
                }
            } catch (e: Exception) {
                e.elog("DemoDatamanager")
                GlobalScope.launch(Dispatchers.Main) {
                    onAlarmsReady(parsed, null)
                }
            }
            socket?.close()
            return
        }
    } catch (e: Exception) {
        e.elog("DemoDatamanager")
    }


    if (socket == null) {
        GlobalScope.launch(Dispatchers.Main) { onAlarmsReady(null, null) }
    } else {
        var stillWaitingForAnswer = true

        val handler = Handler(Looper.getMainLooper())

        try {
            val socketTag = toSend.command?.let { if (it.isEmpty()) "Socket" else "Socket_$it" } ?: "Socket"

            val dataInputStream = DataInputStream(socket.getInputStream())
            val dataOutputStream = DataOutputStream(socket.getOutputStream())

            // After 10 s the flag stops the polling loop, and closing the streams ends any pending
            // read with an exception that is handled by the outer catch.
            handler.postDelayed({
                stillWaitingForAnswer = false
                dataInputStream.close()
                dataOutputStream.close()
            }, 10_000L)

            dataOutputStream.write(toSend.json.byteArrayWith0)
            dataOutputStream.flush()

            val byteArray = mutableListOf<Byte>()


            // Polls every 15 ms until bytes are available or the timeout clears the flag.
            while (dataInputStream.available() <= 0 && stillWaitingForAnswer) {
                Thread.sleep(15)
            }

            if (!stillWaitingForAnswer) {
                GlobalScope.launch(Dispatchers.Main) { onAlarmsReady(null, null) }
            } else {
                // Reads in chunks until the reply's zero terminator arrives or the controller
                // closes the connection, so a reply split by a pause is read whole.
                var count = 0
                while (count >= 0 && byteArray.lastOrNull() != 0.toByte()) {
                    "Available: ${dataInputStream.available()}".dlog(socketTag)
                    // The buffer is at least one byte, so when nothing is available (0) read
                    // blocks for a byte instead of returning 0 from an empty array.
                    val chunk = ByteArray(maxOf(dataInputStream.available(), 1))
                    // Returns -1 at end of stream, which ends the loop through the count >= 0
                    // check.
                    count = dataInputStream.read(chunk)
                    "Count: $count".dlog(socketTag)
                    if (count > 0) {
                        byteArray.addAll(chunk.take(count))
                        // The pause lets the rest of the reply arrive before the next available()
                        // check.
                        Thread.sleep(100)
                    }
                }

                // Drop the zero bytes that terminate the messages
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Removes every zero byte, including any inside the payload; removeIf needs
                    // API 24, hence the filter-and-refill branch below.
                    byteArray.removeIf { it == 0.toByte() }
                } else {
                    val tempByteArray = byteArray.filter { it != 0.toByte() }
                    byteArray.clear()
                    byteArray.addAll(tempByteArray)
                }

                val responseString = byteArray.toByteArray().commonToUtf8String()

                val gson = GsonBuilder().setLenient().create()
                val response: BaseResponse = gson.fromJson(responseString, BaseResponseType().type)

                try {
                    // Any status other than 20, error codes included, goes on to parse the data
                    // field.
                    if (response.statuscode != 20) {
                        val dataResponse = Gson().fromJson(response.data, AlertsResponse::class.java)
                        GlobalScope.launch(Dispatchers.Main) {
                            onAlarmsReady(response, dataResponse)
                        }
                    } else {
                        Log.w("Socket", "TIMEOUT >> FORCED LOGOUT")
                        OptimusApplication.app.sendBroadcast(Intent(ACTION_SHUTDOWN))
                        // Returning here still runs the finally block that closes the socket, but
                        // it skips the handler cleanup after it.
                        return
                    }
                } catch (e: Exception) {
                    e.elog("Datamanager")
                    GlobalScope.launch(Dispatchers.Main) { onAlarmsReady(response, null) }
                }
            }
        } catch (e: Exception) {
            e.elog("Datamanager")
            GlobalScope.launch(Dispatchers.Main) { onAlarmsReady(null, null) }
        } finally {
            socket.close()
        }

        // Cancels the pending timeout once the exchange has finished.
        handler.removeCallbacksAndMessages(null)
    }
}

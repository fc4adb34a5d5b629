/*
 * Sends a groups request over a socket from Datamanager and turns the reply into Group objects for
 * onReady. In demo mode load uses a bundled demo response instead of the network. Otherwise it
 * writes the request, waits up to ten seconds for data, reads until a zero byte, strips the zeros
 * and parses the text with Gson. Each reported outcome goes through GroupListCallback launched on
 * the main dispatcher.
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

internal class GroupsRequest(
    private val ip: String,
    private val attenuator: Boolean,
    private val onReady: (List<Group>) -> Unit
) {

    /**
     * Blocks with Thread.sleep while waiting, and its timeout runs on the main looper, so it must
     * be called off the main thread or the timeout could never fire.
     */
    fun load() {

        val datamanagerTag = "Datamanager"

        val socket = Datamanager.getSocket(ip)

        val request =
            BaseRequest("groups", if (attenuator) """{"filter":"ATTENUATOR"}""" else """{"filter":"ALL"}""")

        val demoResponse = Demo.DEMO_GROUPS

        try {

            // In demo mode the demo JSON is parsed and reported, then the socket is closed and
            // load returns. An exception thrown before that return falls through to the real
            // socket path.
            if (OptimusPreferences.demoMode) {

                dlog(msg = "[DEMO MODE RESPONSE]:        $demoResponse", tag = "DemoDatamanager")

                val parsedResponse = demoResponse.fromJson<BaseResponse>()

                dlog(msg = "[DEMO MODE PARSED RESPONSE]: ${parsedResponse.json}", tag = "DemoDatamanager")

                try {

                    // If data does not parse as GroupListResponse, the catch below reports through
                    // GroupListCallback with a null result instead.
                    val result = parsedResponse?.data.fromJson<GroupListResponse>()

                    GlobalScope.launch(Dispatchers.Main) {
                        GroupListCallback(parsedResponse, result, onReady).load()
                    }

                } catch (e: Exception) {
                    elog(tag = "DemoDatamanager", ex = e)
                    GlobalScope.launch(Dispatchers.Main) {
                        GroupListCallback(parsedResponse, null, onReady).load()
                    }
                }

                socket?.close()
                return
            }

        } catch (e: Exception) {
            elog(tag = "DemoDatamanager", ex = e)
        }

        // With no connection, a null response and a null result are reported so the caller still
        // gets onReady.
        if (socket == null) {

            GlobalScope.launch(Dispatchers.Main) {
                GroupListCallback(null, null, onReady).load()
            }

            return
        }

        var isTimeout = false

        //Create timer
        val handler = Handler(Looper.getMainLooper())

        run socketRequest@{
            try {

                val command = request.command
                val socketTag = if (command.isNullOrEmpty()) "Socket" else "Socket_$command"

                val dataInputStream = DataInputStream(socket.getInputStream())
                val dataOutputStream = DataOutputStream(socket.getOutputStream())

                // After 10000 ms on the main thread this sets the timeout flag and closes both
                // streams, which ends the wait loop below or makes a pending read throw into the
                // outer catch.
                handler.postDelayed({
                    isTimeout = true
                    dataInputStream.close()
                    dataOutputStream.close()
                }, 10000L)

                //Send command
                dataOutputStream.write(request.json.byteArrayWith0)
                dataOutputStream.flush()

                //Wait for data
                val bytesList: MutableList<Byte> = mutableListOf()

                // Polls every 15 ms until bytes arrive or the timeout flag is set.
                while (dataInputStream.available() <= 0 && !isTimeout) {
                    Thread.sleep(15)
                }

                if (isTimeout) {

                    GlobalScope.launch(Dispatchers.Main) {
                        GroupListCallback(null, null, onReady).load()
                    }

                    return@socketRequest
                }

                //Read data
                var readBytes = 0
                // A zero byte ends the reply: chunks ending in 0x7D and then 0x00 stop the loop
                // after the second chunk, and a read of -1 stops it too. Each buffer is sized to
                // available(), with a minimum of one byte.
                while (readBytes >= 0 && bytesList.lastOrNull() != 0.toByte()) {
                    dlog("Available: ${dataInputStream.available()}", socketTag)

                    val bytes = ByteArray(maxOf(dataInputStream.available(), 1))
                    readBytes = dataInputStream.read(bytes)
                    dlog("Count: $readBytes", socketTag)

                    if (readBytes > 0) {
                        bytesList += bytes.take(readBytes)
                        Thread.sleep(100)
                    }
                }

                // Every zero byte is dropped before decoding, including the terminator. Both
                // branches give the same list; removeIf needs API level N.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    bytesList.removeIf { it.toInt() == 0 }

                } else {
                    bytesList.filter { it.toInt() != 0 }.also {
                        bytesList.clear()
                        bytesList.addAll(it)
                    }
                }

                val json = bytesList.toByteArray().commonToUtf8String()
                // The envelope is parsed leniently, while data is parsed with a default Gson
                // below.
                val gson = GsonBuilder().setLenient().create()
                val parsedResponse = gson.fromJson<BaseResponse>(json, object : TypeToken<BaseResponse>() {}.type)

                try {

                    // Status code 20 logs a forced logout and broadcasts ACTION_SHUTDOWN, and load
                    // returns without calling onReady.
                    if (parsedResponse.statuscode == 20) {
                        Log.w("Socket", "TIMEOUT >> FORCED LOGOUT")
                        OptimusApplication.app.sendBroadcast(Intent(ACTION_SHUTDOWN))
                        return
                    }

                    val result = Gson().fromJson<GroupListResponse>(
                        parsedResponse.data,
                        object : TypeToken<GroupListResponse>() {}.type
                    )

                    GlobalScope.launch(Dispatchers.Main) {
                        GroupListCallback(parsedResponse, result, onReady).load()
                    }

                } catch (e: Exception) {
                    elog(tag = datamanagerTag, ex = e)
                    GlobalScope.launch(Dispatchers.Main) {
                        GroupListCallback(parsedResponse, null, onReady).load()
                    }
                }

            } catch (e: Exception) {
                // An I/O or envelope parse failure, including a read broken by the timeout closing
                // the streams, reports a null response and a null result.
                elog(tag = datamanagerTag, ex = e)
                GlobalScope.launch(Dispatchers.Main) {
                    GroupListCallback(null, null, onReady).load()
                }

            } finally {

                // Runs on every exit from the block, so the socket is closed after success,
                // timeout or failure.
                socket.close()
            }
        }

        // Cancel the pending timeout
        handler.removeCallbacksAndMessages(null)
    }
}

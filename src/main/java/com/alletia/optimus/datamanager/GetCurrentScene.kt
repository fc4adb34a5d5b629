/*
 * Asks the controller at an IP address which scene is active in a zone, and passes the answer to
 * onReady on the main thread. The work runs in a GlobalScope IO coroutine. In demo mode a canned
 * JSON reply is parsed in two stages: first into BaseResponse, then its data field into an Int.
 * Otherwise the JSON request is written to the socket from Datamanager.getSocket, and the
 * zero-terminated reply is read and parsed the same way. A 10-second Handler timeout closes the
 * streams if the reply stalls. Failures are reported as null, but status code 20 broadcasts
 * ACTION_SHUTDOWN and skips onReady.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okio.internal.commonToUtf8String

/**
 * Whenever onReady is called, it is posted to Dispatchers.Main with the scene id, or with null on
 * timeout, no socket or a parse failure.
 */
fun currentSceneRequest(ip: String, zoneId: Int, onReady: (activeSceneId: Int?) -> Unit) {
    GlobalScope.launch(Dispatchers.IO) {

        // The socket is obtained before the demo check, so in demo mode it is fetched but not used.
        val socket = Datamanager.getSocket(ip)

        // The zone id is sent as a JSON string; for example, zoneId 3 gives data {"ZoneId":"3"}.
        val request = BaseRequest(command = "current_scene",
            data = "{\"ZoneId\":\"$zoneId\"}")

        var response: String?

        if (OptimusPreferences.demoMode) {
            try {
                response = Demo.DEMO_CURRENT_SCENE
                dlog("[DEMO MODE RESPONSE]:        $response", "DemoDatamanager")

                // An empty demo string gives a null BaseResponse, which then ends in onReady(null)
                // through the empty-data branch below.
                val demoJson = response ?: ""
                val baseResponse: BaseResponse? = if (TextUtils.isEmpty(demoJson)) {
                    null
                } else {
                    try {
                        Gson().fromJson<BaseResponse>(demoJson, object : TypeToken<BaseResponse>() {}.type)
                    } catch (e: Exception) {
                        Log.e("ObjectExtensions", "Error: " + e.localizedMessage, e)
                        null
                    }
                }

                dlog("[DEMO MODE PARSED RESPONSE]: ${baseResponse.json}", "DemoDatamanager")

                try {
                    val data = baseResponse?.data ?: ""
                    // The data field carries the scene id as JSON text, and empty or malformed
                    // data yields null instead of propagating an exception.
                    val responseCurrentScene: Int? = if (TextUtils.isEmpty(data)) {
                        null
                    } else {
                        try {
                            Gson().fromJson<Int?>(data, CurrentSceneTypeToken().type)
                        } catch (e: Exception) {
                            Log.e("ObjectExtensions", "Error: " + e.localizedMessage, e)
                            null
                        }
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        onReady(responseCurrentScene)
                    }
                } catch (e: Exception) {
                    e.elog(tag = "DemoDatamanager")
                    GlobalScope.launch(Dispatchers.Main) {
                        onReady(null)
                    }
                }
                // Returning here keeps demo mode out of the real exchange; if anything above
                // throws, the outer catch lets execution fall through to the socket path instead.
                socket?.close()
                return@launch

            } catch (e: Exception) {
                e.elog(tag = "DemoDatamanager")
            }
        }

        if (socket != null) {
            // The timeout is posted on the main looper, so the timeout flag is set on the main
            // thread and read by this IO coroutine.
            val handler = Handler(Looper.getMainLooper())
            var timeout = false
            try {

                val command = request.command ?: ""
                // For example, command current_scene gives the log tag Socket_current_scene.
                val socketTag = "Socket" + if (command.isEmpty()) {
                    ""
                } else {
                    "_" + command
                }

                val input = DataInputStream(socket.inputStream)
                val out = DataOutputStream(socket.outputStream)

                // After the timeout the streams are closed and the wait loop below gives up
                handler.postDelayed(
                    Runnable {
                        timeout = true
                        input.close()
                        out.close()
                    }, 10000L
                )

                out.write(request.json.byteArrayWith0)
                out.flush()

                val byteList = ArrayList<Byte>()

                // Polls every 15 ms until some reply bytes are available or the timeout flag is
                // set; nothing is read in this loop.
                while (input.available() <= 0 && !timeout) {
                    Thread.sleep(15L)
                }

                if (timeout) {
                    GlobalScope.launch(Dispatchers.Main) {
                        onReady(null)
                    }
                } else {
                    var count = 0
                    // read returns -1 at end of stream, which ends the loop; otherwise reading
                    // goes on until the last collected byte is 0.
                    while (count >= 0 && byteList.lastOrNull() != 0.toByte()) {
                        dlog("Available: ${input.available()}", socketTag)
                        // The chunk is sized to the bytes already buffered, with a minimum of 1 so
                        // read still waits for a byte; for example, 37 available bytes give a
                        // 37-byte chunk.
                        val chunk = ByteArray(maxOf(input.available(), 1))
                        count = input.read(chunk)
                        dlog("Count: $count", socketTag)
                        if (count > 0) {
                            byteList.addAll(chunk.take(count))
                            // The 100 ms pause lets the rest of the reply arrive; the loop ends at
                            // the reply's zero terminator or when the controller closes the
                            // connection.
                            Thread.sleep(100)
                        }
                    }

                    // Drop the 0 terminator bytes before decoding
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Every zero byte is removed, not only the trailing one; removeIf needs
                        // API 24, so older versions use Kotlin's removeAll with a predicate.
                        byteList.removeIf {
                            it == 0.toByte()
                        }
                    } else {
                        byteList.removeAll { it == 0.toByte() }
                    }

                    response = byteList.toByteArray().commonToUtf8String()

                    // Lenient parsing accepts loosely formed JSON from the controller. An empty
                    // reply makes fromJson return null, so the statuscode access throws and the
                    // outer catch reports null.
                    val gson = GsonBuilder().setLenient().create()
                    val baseResponse = gson.fromJson<BaseResponse>(response, BaseResponse::class.java)
                    var responseCurrentScene: Int? = null

                    try {
                        // Status 20 means the session timed out
                        if (baseResponse.statuscode == 20) {
                            Log.w("Socket", "TIMEOUT >> FORCED LOGOUT")
                            OptimusApplication.app.sendBroadcast(Intent(ACTION_SHUTDOWN))
                            // The return skips onReady completely, so the caller gets no callback
                            // when a forced logout is broadcast.
                            return@launch
                        } else {
                            responseCurrentScene = Gson().fromJson<Int?>(baseResponse.data, CurrentSceneTypeToken().type)

                            GlobalScope.launch(Dispatchers.Main) {
                                onReady(responseCurrentScene)
                            }
                        }
                    } catch (e: Exception) {
                        e.elog(tag = "Datamanager")
                        GlobalScope.launch(Dispatchers.Main) {
                            onReady(null)
                        }
                    }
                }

            } catch (e: Exception) {
                e.elog(tag = "Datamanager")
                GlobalScope.launch(Dispatchers.Main) {
                    onReady(null)
                }
            } finally {
                // Runs on every exit from the try block, including the status-20 return.
                socket.close()
            }
            // This Handler is created for this request only, so clearing all of its callbacks
            // cancels just the pending timeout once the exchange has finished.
            handler.removeCallbacksAndMessages(null)
        } else {
            // Datamanager.getSocket gave no socket, so null is reported straight away.
            GlobalScope.launch(Dispatchers.Main) {
                onReady(null)
            }
        }
    }
}

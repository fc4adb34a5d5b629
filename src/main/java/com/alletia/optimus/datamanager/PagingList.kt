/*
 * Sends a "paging_list" request to the controller at the given IP and hands the resulting messages
 * to onReady on the main thread. In demo mode the reply comes from Demo.DEMO_ACTIVE_MESSAGES,
 * which is parsed twice: first the envelope, then its data string. In that mode the socket is only
 * closed. Otherwise the request JSON is written to the socket, a main-looper Handler closes the
 * streams after 10 seconds, and the reply is read up to a zero byte and decoded the same two-step
 * way. Failures and timeouts deliver an empty list.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Suppress("ReplaceNotNullAssertionWithElvisReturn", "NAME_SHADOWING", "ReplacePutWithAssignment",
    "ObsoleteSdkInt"
)
internal suspend fun pagingListRequest(ip: String, onReady: (List<PagingListMessage>) -> Unit) {

    var command = ""

    // The socket is obtained before the demo check, so in demo mode it is left unused and only
    // closed.
    val socket: Socket? = Datamanager.getSocket(ip)

    val request = BaseRequest(command = "paging_list")

    var demoJson = Demo.DEMO_ACTIVE_MESSAGES
    try {
        if (OptimusPreferences.demoMode) {
            dlog("[DEMO MODE RESPONSE]:        $demoJson", "DemoDatamanager")

            // Null is mapped to an empty string so that TextUtils.isEmpty routes it to a null
            // response.
            if (demoJson == null) demoJson = ""
            val demoResponse: BaseResponse? = if (!TextUtils.isEmpty(demoJson)) {
                try {
                    Gson().fromJson<BaseResponse>(demoJson, object : TypeToken<BaseResponse>() {}.type)
                } catch (e: Exception) {
                    Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
                    null
                }
            } else null
            dlog("[DEMO MODE PARSED RESPONSE]: ${demoResponse.json}", "DemoDatamanager")

            try {
                // The envelope's data field holds the paging list as a JSON string, so it needs a
                // second parse.
                val data = demoResponse?.data ?: ""
                val result: PagingListResponse? = if (!TextUtils.isEmpty(data)) {
                    try {
                        Gson().fromJson<PagingListResponse>(data, PagingListResponseType().type)
                    } catch (e: Exception) {
                        Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
                        null
                    }
                } else null
                GlobalScope.launch(Dispatchers.Main) {
                    // A missing or unparseable demo payload makes result null, which gives an
                    // empty list.
                    deliverPagingMessages(demoResponse, result, onReady)
                }
                socket?.close()
                return
            } catch (e: Exception) {
                e.apply { elog("DemoDatamanager") }
                GlobalScope.launch(Dispatchers.Main) {
                    onReady(emptyList())
                }
                socket?.close()
                return
            }
        }
    } catch (e: Exception) {
        // A failure outside the inner try, such as while reading demoMode, is only logged, and
        // execution continues on the socket path.
        e.apply { elog("DemoDatamanager") }
    }
    if (socket == null) {
        GlobalScope.launch(Dispatchers.Main) { onReady(emptyList()) }
    } else {
        // The timeout runs on the main looper, so it can fire while this thread sleeps in the
        // polling loop below. timedOut is the flag the two share.
        val handler = Handler(Looper.getMainLooper())
        var timedOut = false

        // Yields whether the pending timeout should be removed afterwards. Only the status-20
        // branch yields false.
        val cancelTimeout = run {
            try {
                command = request.command ?: ""
                val tag = if (command.isEmpty()) "Socket" else "Socket_$command"
                val inputStream = DataInputStream(socket.getInputStream())
                val outputStream = DataOutputStream(socket.getOutputStream())

                // Stop waiting for the response after 10 seconds
                handler.postDelayed({
                    timedOut = true
                    inputStream.close()
                    outputStream.close()
                }, 10000L)

                outputStream.write(request.json.byteArrayWith0)
                outputStream.flush()

                var received = mutableListOf<Byte>()

                // Polls every 15 ms until the first bytes arrive. Once the timeout fires, timedOut
                // ends the wait.
                while (inputStream.available() <= 0 && !timedOut) {
                    Thread.sleep(15)
                }

                if (timedOut) {
                    GlobalScope.launch(Dispatchers.Main) { onReady(emptyList()) }
                    true
                } else {
                    // Reads in chunks until the reply's zero terminator arrives or the controller
                    // closes the connection, so a reply split by a pause is read whole.
                    var count = 0
                    while (count >= 0 && received.lastOrNull() != 0.toByte()) {
                        dlog("Available: ${inputStream.available()}", tag)
                        // The chunk is sized to what is already buffered, but is at least 1 byte
                        // so that read blocks for the next byte instead of returning 0. For
                        // example, 40 buffered bytes ending in 0 are read in one pass and end the
                        // loop. A return of -1 at end of stream also ends it.
                        val chunk = ByteArray(maxOf(inputStream.available(), 1))
                        count = inputStream.read(chunk)
                        dlog("Count: $count", tag)

                        if (count > 0) {
                            received.addAll(chunk.take(count))
                            Thread.sleep(100)
                        }
                    }
                    // Drop the zero terminators before decoding
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Every zero byte is removed, not only the final one. removeIf needs API
                        // 24, so older versions rebuild the list.
                        received.removeIf { byte -> byte.toInt() == 0 }
                    } else {
                        received = received.filter { byte -> byte.toInt() != 0 }.toMutableList()
                    }

                    val replyText = String(received.toByteArray())


                    val gson = GsonBuilder().setLenient().create()

                    val response = gson.fromJson(replyText, BaseResponse::class.java)

                    try {
                        // Status code 20 delivers no messages: it logs a forced logout and
                        // broadcasts ACTION_SHUTDOWN, and onReady is not called.
                        if (response.statuscode != 20) {
                            val result = Gson().fromJson<PagingListResponse>(response.data, ParsedPagingListResponseType().type)
                            GlobalScope.launch(Dispatchers.Main) {
                                deliverParsedPagingMessages(response, result, onReady)
                            }
                            true
                        } else {
                            Log.w("Socket", "TIMEOUT >> FORCED LOGOUT")
                            OptimusApplication.app.sendBroadcast(Intent(ACTION_SHUTDOWN))
                            // False leaves the 10-second callback posted, so it still runs later
                            // and closes the streams again.
                            false
                        }
                    } catch (e: Exception) {
                        // A null response or an unparseable data string ends up here and delivers
                        // an empty list.
                        e.apply { elog("Datamanager") }
                        GlobalScope.launch(Dispatchers.Main) { onReady(emptyList()) }
                        true
                    }
                }
            } catch (ex: Exception) {
                // Covers socket, write and read errors, including a read broken off by the timeout
                // closing the streams.
                ex.apply { elog("Datamanager") }
                GlobalScope.launch(Dispatchers.Main) { onReady(emptyList()) }
                true
            } finally {
                // Runs on every branch of run, so the socket is closed even when the result is
                // false.
                socket.close()
            }
        }

        // The Handler exists only for this call, so clearing all its callbacks removes just the
        // pending timeout.
        if (cancelTimeout) handler.removeCallbacksAndMessages(null)
    }
}

/*
 * Fetches the message list from a controller over a socket on an IO coroutine and hands it to
 * `onReady` on the main thread. In demo mode it parses a canned response and returns before any
 * network I/O. Otherwise it writes the "messages" request, then waits for a reply until a delayed
 * runnable sets a shared timeout flag. It reads until a zero byte or end of stream, strips zeros
 * and parses the outer `BaseResponse`, whose `data` string is parsed again into
 * `MessagesResponse`. Failures report an empty list, while status 20 broadcasts a shutdown without
 * calling back.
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
import com.alletia.skotlinextensions.json
import java.io.DataInputStream
import java.io.DataOutputStream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okio.internal.commonToUtf8String

fun Datamanager.Companion.messagesListRequest(ip: String, onReady: (List<Message>) -> Unit) {
    GlobalScope.launch(Dispatchers.IO) {
        // The socket may be null, and it is fetched before the demo check, so the demo branch also
        // closes it with a safe call.
        val socket = getSocket(ip)
        val request = BaseRequest("messages")
        val demoResponse = Demo.DEMO_MESSAGE_LIST
        //DEMO MODE
        if (OptimusPreferences.demoMode) {
            try {
                dlog("[DEMO MODE RESPONSE]:        $demoResponse", "DemoDatamanager")
                val messageList: ArrayList<Message> = ArrayList()
                val demoJson = demoResponse.orEmpty()
                // Blank demo JSON skips parsing, so the result is null and the callback gets an
                // empty list.
                val baseResponseObject: BaseResponse? = if (demoJson.isNotEmpty()) {
                    try {
                        Gson().fromJson<BaseResponse>(demoJson, object : TypeToken<BaseResponse>() {}.type)
                    } catch (e: Exception) {
                        Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
                        null
                    }
                } else null
                dlog("[DEMO MODE PARSED RESPONSE]: ${baseResponseObject.json}", "DemoDatamanager")
                try {
                    // `data` is a JSON string nested inside the outer response and is parsed a
                    // second time with `MessagesListType`.
                    val data = baseResponseObject?.data ?: ""
                    if (data.isNotEmpty()) {
                        val messageListObject: List<Message>? = try {
                            Gson().fromJson<MessagesResponse>(data, MessagesListType().type)?.messagesLists
                        } catch (e: Exception) {
                            Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
                            null
                        }
                        if (messageListObject != null) {
                            messageList.addAll(messageListObject)
                        }
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        onReady.invoke(messageList)
                    }
                    socket?.close()
                    // Returning ends the IO coroutine so the network path never runs for a handled
                    // demo response.
                    return@launch
                } catch (e: Exception) {
                    e.elog("DemoDatamanager")
                    GlobalScope.launch(Dispatchers.Main) {
                        onReady.invoke(messageList)
                    }
                    socket?.close()
                    return@launch
                }
            } catch (e: Exception) {
                // Reaching this catch skips both returns above, so control falls through to the
                // real network request below.
                e.elog("DemoDatamanager")
            }
        }
        //END DEMO MODE
        if (socket == null) {
            GlobalScope.launch(Dispatchers.Main) {
                onReady.invoke(ArrayList())
            }
            return@launch
        }
        val handler = Handler(Looper.getMainLooper())
        // The mutable ref is shared with the runnable posted on the main looper and is read by the
        // polling loop on the IO thread.
        val timeoutReached = Ref.BooleanRef()
        timeoutReached.element = false
        try {
            var socketName = request.command ?: ""
            socketName = if (socketName.isEmpty()) "Socket" else "Socket_$socketName"
            val input = DataInputStream(socket.getInputStream())
            val output = DataOutputStream(socket.getOutputStream())
            // The runnable is posted to run after 10000 ms with both streams and the flag; the
            // call at the end cancels it if it is still pending.
            handler.postDelayed(SendJsonDelayedRunnable(input, output, timeoutReached), 10000)
            output.write(request.json.byteArrayWith0)
            output.flush()
            val fullMessage = ArrayList<Byte>()
            // This polls every 15 ms until any byte is readable or the timeout flag turns true.
            while (input.available() <= 0 && !timeoutReached.element) {
                Thread.sleep(15)
            }
            if (timeoutReached.element) {
                GlobalScope.launch(Dispatchers.Main) {
                    onReady.invoke(listOf())
                }
            } else {
                // Reads in chunks until the reply's zero terminator arrives or the controller
                // closes the connection, so a reply split by a pause is read whole.
                var count = 0
                // A count of -1 means end of stream, which ends the loop even without a zero
                // terminator.
                while (count >= 0 && fullMessage.lastOrNull() != 0.toByte()) {
                    dlog("Available: ${input.available()}", socketName)
                    // The buffer has at least one byte so the read blocks for data instead of
                    // returning 0 and spinning; for example, 0 available gives a 1-byte buffer and
                    // 37 available gives 37.
                    val bytes = ByteArray(maxOf(input.available(), 1))
                    count = input.read(bytes)
                    dlog("Count: $count", socketName)
                    if (count > 0) {
                        fullMessage.addAll(bytes.take(count))
                        // The pause after each chunk lets the rest of a split reply arrive before
                        // `available()` is checked again.
                        Thread.sleep(100)
                    }
                }
                // Drop the 0 terminator bytes
                if (Build.VERSION.SDK_INT >= 24) {
                    // Every zero byte is removed, not only the last one; the branch below copies
                    // by hand because `removeIf` needs API 24.
                    fullMessage.removeIf { it == 0.toByte() }
                } else {
                    val kept = ArrayList<Byte>()
                    for (it in fullMessage) {
                        if (it != 0.toByte()) kept.add(it)
                    }
                    fullMessage.clear()
                    fullMessage.addAll(kept)
                }
                val fullMessageString = fullMessage.toByteArray().commonToUtf8String()
                // Lenient mode accepts slightly malformed JSON; a parse failure here goes to the
                // outer catch and yields an empty list.
                val gson = GsonBuilder().setLenient().create()
                val baseResponse = gson.fromJson<BaseResponse>(fullMessageString, object : TypeToken<BaseResponse>() {}.type)
                try {
                    // Status 20: the server session timed out
                    if (baseResponse.statuscode == 20) {
                        Log.w("Socket", "TIMEOUT >> FORCED LOGOUT")
                        OptimusApplication.app.sendBroadcast(Intent(ACTION_SHUTDOWN))
                        // After the shutdown broadcast the coroutine returns without invoking
                        // `onReady`; the finally block still closes the socket.
                        return@launch
                    }
                    // A null `baseResponse` throws on the status check above and lands in the
                    // catch below with an empty list.
                    val response = Gson().fromJson<MessagesResponse>(baseResponse.data, MessagesListType().type)
                    GlobalScope.launch(Dispatchers.Main) {
                        messagesListSuccess(baseResponse, response, onReady)
                    }
                } catch (e: Exception) {
                    e.elog("Datamanager")
                    GlobalScope.launch(Dispatchers.Main) {
                        onReady.invoke(listOf())
                    }
                }
            }
        } catch (e: Exception) {
            e.elog("Datamanager")
            GlobalScope.launch(Dispatchers.Main) {
                onReady.invoke(listOf())
            }
        } finally {
            // The finally block runs on every path after the null check, including the early
            // return for status 20.
            socket.close()
        }
        // Removes the timeout runnable if it has not yet run.
        handler.removeCallbacksAndMessages(null)
    }
}

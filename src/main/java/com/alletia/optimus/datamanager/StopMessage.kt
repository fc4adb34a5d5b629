/*
 * Sends a stop request for one message ID over a socket from Datamanager and reads the reply.
 * Unless demo mode returns first, the request is written as JSON. A main-thread timer then closes
 * the streams after 10 s, while the calling thread polls for input and reads chunks until a zero
 * byte or the end of the stream. Zero bytes are stripped, the text is parsed leniently as a
 * BaseResponse, and status code 20 broadcasts ACTION_SHUTDOWN. The timedOut flag is the state
 * shared between the timer and the reading loops.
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
import com.alletia.skotlinextensions.fromJson
import com.alletia.skotlinextensions.json

import java.io.DataInputStream
import java.io.DataOutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okio.internal.commonToUtf8String

fun CoroutineScope.stopMessageRequest(ip: String, messageId: Long) {
    // May be null, in which case nothing is sent and the function returns at the null check.
    val clientSocket = Datamanager.getSocket(ip)

    with(StopRequest(messageId)) {
        // DEMO MODE
        try {
            // In demo mode the socket is never used. The demo reply text (demoJson) is empty, so the
            // parse yields null or a BaseResponse, and the function returns without sending.
            if (OptimusPreferences.demoMode) {
                val demoJson = ""
                dlog("[DEMO MODE RESPONSE]:        $demoJson", "DemoDatamanager")
                // If this parse throws, the outer catch logs it and execution falls through to the
                // real socket request.
                with(demoJson.fromJson() as BaseResponse?) {
                    dlog("[DEMO MODE PARSED RESPONSE]: ${this.json}", "DemoDatamanager")

                    try {
                        val data = this?.data ?: ""
                        var dataObject: Any? = null

                        if (!TextUtils.isEmpty(data)) {
                            dataObject = data.fromJson<Any>()
                        }

                        GlobalScope.launch(Dispatchers.Main) {
                        }
                    } catch (ex: Exception) {
                        ex.elog("DemoDatamanager")

                        GlobalScope.launch(Dispatchers.Main) {
                        }
                    }

                    // Closes the socket obtained above even though the demo path never writes to
                    // it.
                    clientSocket?.close()
                    return@stopMessageRequest
                }
            }
        } catch (ex: Exception) {
            ex.elog("DemoDatamanager")
        }

        if (clientSocket == null) {
            GlobalScope.launch(Dispatchers.Main) {
            }

            return@stopMessageRequest
        }

        // The timer runs on the main looper, so this function must run on another thread;
        // otherwise the polling below blocks the looper and the timer never fires.
        val handler = Handler(Looper.getMainLooper())
        // Set only by the timer; the polling loop checks it to stop waiting.
        var timedOut = false

        run request@{
            try {
                // Inside run, this is still the StopRequest, so the tag is Socket_ plus its
                // command, or Socket when the command is empty.
                var logTag = (this as? BaseRequest)?.command ?: ""
                logTag = if (logTag.isEmpty()) "Socket" else "Socket_$logTag"

                val socketInput = DataInputStream(clientSocket.getInputStream())
                val socketOutput = DataOutputStream(clientSocket.getOutputStream())

                // Timeout: cierra los streams si no hay respuesta en 10 s
                handler.postDelayed({
                    try {
                        // Closing the streams also closes the socket, so a read blocked below
                        // fails with an exception that the outer catch handles.
                        socketOutput.close()
                        socketInput.close()
                    } catch (ex: Exception) {
                        ex.elog("Datamanager")
                    }

                    timedOut = true
                }, 10000)

                // The request is written as JSON bytes from byteArrayWith0.
                socketOutput.write(json.byteArrayWith0)
                socketOutput.flush()

                val totalRead = mutableListOf<Byte>()

                // Polls every 15 ms until bytes arrive or the timer sets timedOut.
                while (socketInput.available() <= 0 && timedOut.not()) {
                    Thread.sleep(15)
                }

                if (timedOut) {
                    GlobalScope.launch(Dispatchers.Main) {
                    }

                    return@request
                }

                // Reads in chunks until the reply's zero terminator arrives or the controller
                // closes the connection, so a reply split by a pause is read whole.
                var count = 0
                // count becomes -1 at the end of the stream. For example, chunks of 300 and then
                // 12 bytes, the last of them 0, stop the loop after the second read.
                while (count >= 0 && totalRead.lastOrNull() != 0.toByte()) {
                    dlog("Available: ${socketInput.available()}", logTag)

                    // Holds at least one byte, so read blocks for the next byte when none is
                    // available instead of returning 0.
                    val chunk = ByteArray(maxOf(socketInput.available(), 1))
                    count = socketInput.read(chunk)

                    dlog("Count: $count", logTag)

                    if (count > 0) {
                        totalRead.addAll(chunk.take(count))
                        Thread.sleep(100)
                    }
                }

                // QUITAR LOS 00
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Removes every zero byte, not just the terminator. removeIf needs API 24, so
                    // older devices rebuild the list from a filtered copy.
                    totalRead.removeIf {
                        it.toInt() == 0
                    }
                } else {
                    val filtered = totalRead.filter { it.toInt() != 0 }
                    totalRead.clear()
                    totalRead.addAll(filtered)
                }

                val replyText = totalRead.toByteArray().commonToUtf8String()

                with(GsonBuilder().setLenient().create().fromJson<BaseResponse>(replyText, object : TypeToken<BaseResponse>() {}.type)) {
                    try {
                        // This path skips data parsing. After the broadcast, control leaves the
                        // block and the function returns before the timer is cancelled.
                        if (statuscode == 20) { // FORZAR LOGOUT
                            Log.w("Socket", "TIMEOUT >> FORCED LOGOUT")

                            OptimusApplication.app.sendBroadcast(Intent(ACTION_SHUTDOWN))
                        } else {

                            // With Any as the target, Gson maps a JSON object to a map, an array
                            // to a list and numbers to doubles.
                            val dataObject = Gson().fromJson<Any>(data, object : TypeToken<Any>() {}.type)

                            GlobalScope.launch(Dispatchers.Main) {
                            }

                            return@request
                        }
                    } catch (ex: Exception) {
                        ex.elog("Datamanager")

                        GlobalScope.launch(Dispatchers.Main) {
                        }

                        return@request
                    }
                }
            } catch (ex: Exception) {
                ex.elog("Datamanager")

                GlobalScope.launch(Dispatchers.Main) {
                }

                return@request
            } finally {
                // Runs on every exit from the try, including each return@request, so every path
                // through the request block closes the socket.
                clientSocket.close()
            }

            // Only the forced-logout path reaches here, so the posted timer stays queued.
            return@stopMessageRequest
        }

        // Reached by each return@request exit. The handler is local, so this removes only the
        // pending timeout.
        handler.removeCallbacksAndMessages(null)
    }
}

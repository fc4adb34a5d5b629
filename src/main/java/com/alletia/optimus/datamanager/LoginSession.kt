/*
 * Logs in by sending the stored user and password as an "authentication" request over a socket
 * from Datamanager, then reports the outcome to onReady on the Main dispatcher. With no stored
 * auth it hands off to loginOnReady instead. In demo mode it first tries to parse a canned
 * response, and any failure there falls through to the real exchange. The real exchange writes the
 * request JSON, waits for data while a 10-second main-looper timer can close the streams, reads
 * until a zero byte or end of stream, strips zero bytes and parses the UTF-8 text leniently as a
 * BaseResponse.
 */
package com.alletia.optimus.datamanager

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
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

@SuppressLint("LogNotTimber")
internal fun CoroutineScope.loginRequest(ip: String, onReady: (Boolean) -> Unit) {
    val auth = OptimusPreferences.auth
    if (auth != null) {
        // The socket is fetched before the demo check, so the demo branch closes it before
        // returning.
        val socket = Datamanager.getSocket(ip)
        val request =
                BaseRequest("authentication",
                        JsonObject().apply {
                            addProperty("user", auth.user)
                            addProperty("password", auth.pass)
                        }.toString(), "set")

        // If parsing the demo response succeeds, onReady is called and the function returns; if it
        // throws, the outer catch logs and the socket exchange below runs.
        if (OptimusPreferences.demoMode) {
            try {
                val demoJson = ""
                dlog("[DEMO MODE RESPONSE]:        $demoJson", "DemoDatamanager")
                val demoResponse = demoJson.fromJson<BaseResponse>()
                dlog("[DEMO MODE PARSED RESPONSE]: ${demoResponse.json}", "DemoDatamanager")
                try {
                    val data = demoResponse?.data ?: ""
                    val responseObject = data.fromJson<Any>()
                    GlobalScope.launch(Dispatchers.Main) {
                        loginOnSuccess(demoResponse, responseObject, onReady)
                    }
                    socket?.close()
                    return
                } catch (e: Exception) {
                    e.elog(tag = "DemoDatamanager")
                    GlobalScope.launch(Dispatchers.Main) {
                        loginOnError(demoResponse, onReady)
                    }
                    socket?.close()
                    return
                }
            } catch (e: Exception) {
                e.elog(tag = "DemoDatamanager")
            }
        }

        // Without a socket the result is false, and no request is sent.
        if (socket == null) {
            GlobalScope.launch(Dispatchers.Main) {
                onReady(false)
            }
        } else {
            var timedOut = false
            val handler = Handler(Looper.getMainLooper())

            try {
                // For example, command "x" gives the tag "Socket_x", while a null or empty command
                // gives "Socket".
                val tag = request.command?.let {
                    if (it.isEmpty()) {
                        "Socket"
                    } else {
                        "Socket_$it"
                    }
                } ?: run {
                    "Socket"
                }

                val readerStream = DataInputStream(socket.getInputStream())
                val writerStream = DataOutputStream(socket.getOutputStream())

                // This runs on the main looper after 10000 ms. Closing the streams makes a pending
                // read throw, which the outer catch reports as loginOnError(null), and timedOut
                // ends the wait loop.
                val postRunnable = Runnable {
                    try {
                        readerStream.close()
                        writerStream.close()
                    } catch (e: Exception) {
                        e.elog("Datamanager")
                    }
                    timedOut = true
                }

                handler.postDelayed(postRunnable, 10000)

                writerStream.write(request.json.byteArrayWith0)
                writerStream.flush()

                val bufferBytes = ArrayList<Byte>()

                // Waiting for incoming data from socket
                while (readerStream.available() <= 0 && !timedOut) {
                    Thread.sleep(15)
                }

                if (timedOut) {
                    GlobalScope.launch(Dispatchers.Main) {
                        onReady(false)
                    }
                    return
                }

                // Reading available data
                var count = 0
                // The loop stops on end of stream (-1) or when the last collected byte is 0. A
                // chunk holds available() bytes with a minimum of 1, so read returns at least 1 or
                // -1. For example, if available() is 5 and the fifth byte is 0, the loop ends
                // after one read.
                while (count >= 0 && bufferBytes.lastOrNull() != 0.toByte()) {
                    dlog("Available: ${readerStream.available()}", tag)
                    val chunk = ByteArray(maxOf(readerStream.available(), 1))
                    count = readerStream.read(chunk)
                    dlog("Count: $count", tag)
                    if (count > 0) {
                        bufferBytes.addAll(chunk.take(count))
                        // The pause lets more bytes arrive, so the next available() covers a
                        // larger chunk.
                        Thread.sleep(100)
                    }
                }

                // removeIf needs API 24. Both branches drop every zero byte, including the
                // terminator and any interior zeros.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    bufferBytes.removeIf { it.compareTo(0) == 0 }
                } else {
                    val removeBuffer = bufferBytes.filter { it.compareTo(0) != 0 }
                    bufferBytes.clear()
                    bufferBytes.addAll(removeBuffer)
                }

                val replyText = bufferBytes.toByteArray().commonToUtf8String()

                val gson = GsonBuilder().setLenient().create()
                val response = gson.fromJson<BaseResponse>(replyText, object : TypeToken<BaseResponse>() {}.type)

                try {
                    // A statuscode other than 20 parses data as a generic Any and goes to
                    // loginOnSuccess. A null response or a parse failure ends in loginOnError
                    // through the catch.
                    if (response.statuscode != 20) {
                        val responseObject = Gson().fromJson<Any>(response.data,
                                object : TypeToken<Any>() {}.type)
                        GlobalScope.launch(Dispatchers.Main) {
                            loginOnSuccess(response, responseObject, onReady)
                        }
                    } else {
                        // This branch broadcasts ACTION_SHUTDOWN and never calls onReady, but
                        // finally still closes the socket.
                        Log.w("Socket", "TIMEOUT >> FORCED LOGOUT")
                        OptimusApplication.app.sendBroadcast(Intent(ACTION_SHUTDOWN))
                        return
                    }
                } catch (e: Exception) {
                    e.elog(tag = "Datamanager")
                    GlobalScope.launch(Dispatchers.Main) {
                        loginOnError(response, onReady)
                    }
                }
            } catch (e: Exception) {
                e.elog(tag = "Datamanager")
                GlobalScope.launch(Dispatchers.Main) {
                    loginOnError(null, onReady)
                }
            } finally {
                socket.close()
            }
            // The handler is created per call, so clearing all of its callbacks cancels only this
            // call's timeout runnable.
            handler.removeCallbacksAndMessages(null)
        }
    } else {
        // This uses the receiver scope rather than GlobalScope.
        launch(Dispatchers.Main) { loginOnReady(onReady) }
    }
}

/**
 * The result is ignored, and success is reported exactly when a response object exists.
 */
private fun loginOnSuccess(response: BaseResponse?, result: Any?, onReady: (Boolean) -> Unit) {
    onReady(response != null)
}

/**
 * This follows the same rule as success, so an error that still has a parsed response reports
 * true.
 */
private fun loginOnError(response: BaseResponse?, onReady: (Boolean) -> Unit) {
    onReady(response != null)
}

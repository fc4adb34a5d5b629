/*
 * Sends a JSON request over a TCP socket and hands the parsed reply to a callback on the main
 * thread, or parses a canned reply instead in demo mode. sendJson writes the request as UTF-8 JSON
 * followed by a zero byte, waits up to ten seconds for data, then reads until a zero terminator or
 * end of stream. It strips zero bytes, parses a BaseResponse and decodes its data field into T.
 * The socket is closed once a real exchange starts, and a missing socket, a timeout or a failure
 * gives the callback nulls.
 */
package com.alletia.optimus.datamanager

import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.format.Formatter
import android.util.Log
import androidx.core.content.ContextCompat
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
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.internal.closeQuietly
import okio.internal.commonToUtf8String

inline fun <reified T : Any> Socket?.sendJson(
    value: Any,
    demoResponse: String,
    noinline onReady: (response: BaseResponse?, data: T?) -> Unit = { _, _ -> }
) {
    // In demo mode the socket is not used; if the canned reply throws while parsing, the exception
    // is logged and execution falls through to the real socket path below.
    if (OptimusPreferences.demoMode)
        try {
            dlog("[DEMO MODE RESPONSE]:        $demoResponse", "DemoDatamanager")
            val response = demoResponse.fromJson<BaseResponse>()
            dlog("[DEMO MODE PARSED RESPONSE]: ${response.json}", "DemoDatamanager")
            try {
                // A failure decoding data still delivers the parsed response, with null data.
                val data = response?.data?.fromJson<T>()
                GlobalScope.launch(Dispatchers.Main) {
                    onReady(response, data)
                }
            } catch (ex: Exception) {
                elog(ex, "DemoDatamanager")
                GlobalScope.launch(Dispatchers.Main) {
                    onReady(response, null)
                }
            }
            return
        } catch(ex: Exception) {
            elog(ex, "DemoDatamanager")
        }

    // A null receiver gives (null, null) on the main thread.
    if (this == null) {
        GlobalScope.launch(Dispatchers.Main) {
            onReady(null, null)
        }
        return
    }

    // The timeout runs on the main looper while this method blocks its own thread, so calling it
    // on the main thread would stop the timeout from ever firing.
    val handler = Handler(Looper.getMainLooper())
    var isTimeout = false
    try {
        var logPrefix = "Socket"
        try {
            val cmd = value as? BaseRequest
            val command = (cmd?.command ?: "")
            logPrefix = "Socket" + if(command.isNotEmpty()) "_$command" else ""
            val inputStream = DataInputStream(this.getInputStream())
            val outputStream = DataOutputStream(this.getOutputStream())
            //Al cerrar el inputStream,se interrumpe el thread de espera en caso de timeout
            handler.postDelayed({
                // After 10 000 ms (1000L * 10) both streams are closed and isTimeout is set, which
                // ends the polling loop; a read blocked on a closed stream fails into the outer
                // catch.
                inputStream.closeQuietly()
                outputStream.closeQuietly()
                isTimeout = true
            }, 1000L * 10)
            // The trailing zero byte marks the end of the request.
            outputStream.write(value.json.byteArrayWith0)
            outputStream.flush()

            val received = ArrayList<Byte>()
            // Polls every 15 ms until bytes arrive or the timeout flag is set.
            while (inputStream.available() <= 0 && !isTimeout) {
                Thread.sleep(15)
            }
            if (isTimeout) {
                GlobalScope.launch(Dispatchers.Main) {
                    onReady(null, null)
                }
                // Drops the pending timeout so it cannot fire later.
                handler.removeCallbacksAndMessages(null)
                return
            }
            var count = 0
            // read returns -1 at end of stream, which ends the loop; otherwise it stops once the
            // last byte received is 0.
            while (count >= 0 && received.lastOrNull() != 0.toByte()) {
                dlog("Available: ${inputStream.available()}", logPrefix)
                // A buffer of at least one byte makes read wait for data instead of reading
                // nothing.
                val bytes = ByteArray(maxOf(inputStream.available(), 1))
                count = inputStream.read(bytes)
                dlog("Count: $count", logPrefix)
                if (count > 0) {
                    received.addAll(bytes.take(count))
                    // The 100 ms pause lets the rest of the reply arrive; the loop ends at the
                    // reply's zero terminator or when the controller closes the connection.
                    Thread.sleep(100)
                }
            }

            // removeIf needs API 24, so older versions rebuild the list; both drop every zero
            // byte, terminator included.
            if (Build.VERSION.SDK_INT < 24) {
                val kept = received.filter { it != 0.toByte() }
                received.clear()
                received.addAll(kept)
            } else {
                received.removeIf{it == 0.toByte()}
            }
            val replyText = received.toByteArray().commonToUtf8String()
            val gson = GsonBuilder().setLenient().create()
            val response = gson.fromJson<BaseResponse>(replyText, object : TypeToken<BaseResponse>() {}.type)
            try {
                // Status code 20 forces a logout; the socket is closed without notifying onReady
                if (response.statuscode == 20) {
                    Log.w("Socket", "TIMEOUT >> FORCED LOGOUT")
                    OptimusApplication.app.sendBroadcast(Intent(ACTION_SHUTDOWN))
                    return
                }
                val data = Gson().fromJson<T>(
                    response.data,
                    object : TypeToken<T>() {}.type
                )
                GlobalScope.launch(Dispatchers.Main) {
                    onReady(response, data)
                }
            } catch (ex: Exception) {
                elog(ex, "Datamanager")
                GlobalScope.launch(Dispatchers.Main) {
                    onReady(response, null)
                }
            }
        } catch (ex: Exception) {
            elog(ex, "Datamanager")
            GlobalScope.launch(Dispatchers.Main) {
                onReady(null, null)
            }
        }
    } finally {
        // Runs even after the early returns inside the try, including the status-20 case.
        close()
    }
    handler.removeCallbacksAndMessages(null) // Cancela el handler si no es timeout
}

/**
 * Example: "ab" becomes bytes 0x61, 0x62, 0x00.
 */
val String.byteArrayWith0: ByteArray
    get() {
        val newArray = this.toByteArray().toMutableList()
        newArray.add(0)
        return newArray.toByteArray()
    }

/**
 * Returns the Wi-Fi address in dotted form, or "" when the WifiManager service is unavailable.
 */
fun getUserIp(): String {
    val wifiManager = ContextCompat.getSystemService(OptimusApplication.app.applicationContext, WifiManager::class.java)
    return wifiManager?.let {
        Formatter.formatIpAddress(it.connectionInfo.ipAddress)
    } ?: ""
}

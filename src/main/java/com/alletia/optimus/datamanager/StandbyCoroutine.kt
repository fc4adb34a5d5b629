/*
 * Sends a "stand_by" set request to the controller at ip and reports the outcome through onReady
 * on the main thread. The reply is read until a zero byte or end of stream. Its envelope is parsed
 * leniently, and its data field is parsed again as a BaseResponse; a non-null result counts as
 * success. A main-looper handler acts as a watchdog that closes the streams after 10 seconds so
 * the polling and read loops end. A status code of 20 instead broadcasts ACTION_SHUTDOWN without
 * calling onReady, and demo mode closes the socket and parses a local JSON string in the same two
 * stages.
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
import com.alletia.skotlinextensions.json

import java.io.DataInputStream
import java.io.DataOutputStream
import java.lang.reflect.Type

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okio.internal.commonToUtf8String

internal class StandbyCoroutine(
    private val ip: String,
    private val state: Boolean,
    private val onReady: (Boolean, String?) -> Unit
) {
    suspend operator fun invoke() {
        val socket = Datamanager.getSocket(ip)
        // The flag is sent as a quoted string, so state true gives {"StandBy":"1"}.
        val request = BaseRequest(
            "stand_by",
            """{"StandBy":"${(if (state) 1 else 0)}"}""",
            "set"
        )

        if (OptimusPreferences.demoMode) {
            try {
                val demoJson = ""
                "[DEMO MODE RESPONSE]:        $demoJson".dlog("DemoDatamanager")
                // An empty or malformed string yields null here rather than throwing.
                val response: BaseResponse? =
                    demoJson.parseJsonOrNull(object : TypeToken<BaseResponse>() {}.type)
                "[DEMO MODE PARSED RESPONSE]: ${response.json}".dlog("DemoDatamanager")
                try {
                    // A null envelope falls back to an empty string, which parseJsonOrNull turns
                    // into null, so deliver reports failure.
                    val result: BaseResponse? = (response?.data ?: "")
                        .parseJsonOrNull(object : TypeToken<BaseResponse>() {}.type)
                    GlobalScope.launch(Dispatchers.Main) { deliver(result) }
                } catch (e: Exception) {
                    e.elog("DemoDatamanager")
                    GlobalScope.launch(Dispatchers.Main) { onReady(false, null) }
                }
                socket?.close()
                return
            } catch (e: Exception) {
                e.elog("DemoDatamanager")
            }
        }
        if (socket == null) {
            GlobalScope.launch(Dispatchers.Main) { onReady(false, null) }
            return
        }
        val handler = Handler(Looper.getMainLooper())
        // Set by the watchdog on the main looper and read by the polling loop below.
        var timedOut = false
        try {
            val tag = request.command.orEmpty().let { if (it.isEmpty()) "Socket" else "Socket_$it" }
            val input = DataInputStream(socket.getInputStream())
            val output = DataOutputStream(socket.getOutputStream())
            // After 10 s without an answer, mark the request as timed out and close the streams
            handler.postDelayed({
                timedOut = true
                try {
                    input.close()
                } catch (_: Exception) {
                }
                try {
                    output.close()
                } catch (_: Exception) {
                }
            }, 10_000L)
            output.write(request.json.byteArrayWith0)
            output.flush()
            val bytes = arrayListOf<Byte>()
            // Polls every 15 ms; because the watchdog runs on the main looper, this loop only sees
            // the timeout when invoke runs on another thread.
            while (input.available() <= 0 && !timedOut) {
                Thread.sleep(15)
            }
            if (timedOut) {
                GlobalScope.launch(Dispatchers.Main) { onReady(false, null) }
            } else {
                var read = 0
                // A read of -1 (end of stream) or a zero last byte ends the loop.
                while (read >= 0 && bytes.lastOrNull() != 0.toByte()) {
                    "Available: ${input.available()}".dlog(tag)
                    // The buffer is at least one byte, so when nothing is available the read still
                    // waits for one byte.
                    val buffer = ByteArray(maxOf(input.available(), 1))
                    read = input.read(buffer)
                    "Count: $read".dlog(tag)
                    if (read > 0) {
                        bytes.addAll(buffer.take(read))
                        // The 100 ms pause lets the rest of the reply arrive; the loop ends at the
                        // reply's zero terminator or when the controller closes the connection.
                        Thread.sleep(100)
                    }
                }
                // The stream is zero-terminated; drop the zero bytes before decoding
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Both branches give the same list, for example [0x7B, 0x7D, 0] becomes [0x7B,
                    // 0x7D]; removeIf needs API level 24.
                    bytes.removeIf { it.toInt() == 0 }
                } else {
                    val kept = bytes.filter { it.toInt() != 0 }
                    bytes.clear()
                    bytes.addAll(kept)
                }
                // If this parse yields null, the status check below throws, and the inner catch
                // reports failure.
                val gson = GsonBuilder().setLenient().create()
                val response = gson.fromJson<BaseResponse>(
                    bytes.toByteArray().commonToUtf8String(),
                    object : TypeToken<BaseResponse>() {}.type
                )
                try {
                    // Any status other than 20 is treated as a normal reply whose data holds the
                    // nested response.
                    if (response.statuscode != 20) {
                        val result: BaseResponse? = Gson().fromJson(
                            response.data,
                            object : TypeToken<BaseResponse>() {}.type
                        )
                        GlobalScope.launch(Dispatchers.Main) { deliver(result) }
                    } else {
                        Log.w("Socket", "TIMEOUT >> FORCED LOGOUT")
                        OptimusApplication.app.sendBroadcast(Intent(ACTION_SHUTDOWN))
                        // onReady is not called on this path; the finally block still closes the
                        // socket.
                        return
                    }
                } catch (e: Exception) {
                    e.elog("Datamanager")
                    GlobalScope.launch(Dispatchers.Main) { onReady(false, null) }
                }
            }
        } catch (e: Exception) {
            e.elog("Datamanager")
            GlobalScope.launch(Dispatchers.Main) { onReady(false, null) }
        } finally {
            socket.close()
        }
        // Cancels the watchdog once the exchange is over, so it cannot close streams later.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Success depends only on the nested response being non-null; its message_error is passed
     * either way.
     */
    private fun deliver(result: BaseResponse?) {
        onReady(result != null, result?.message_error)
    }

    /**
     * Null or empty input returns null; parse errors are logged and also return null instead of
     * propagating.
     */
    private fun <T> String?.parseJsonOrNull(type: Type): T? {
        if (TextUtils.isEmpty(this)) {
            return null
        }
        return try {
            Gson().fromJson<T>(this, type)
        } catch (e: Exception) {
            Log.e("ObjectExtensions", "Error: " + e.localizedMessage, e)
            null
        }
    }
}

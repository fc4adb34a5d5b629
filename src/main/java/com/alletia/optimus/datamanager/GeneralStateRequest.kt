/*
 * Asks the controller at ip for its general state over a socket and reports the result to onReady
 * on the main thread as (success, alarm count, standby flag, status text). load opens the socket
 * and first lets handleDemo answer from a canned reply. Otherwise exchange writes the request and
 * arms a ten-second timer on a main-looper Handler. It then waits for and reads the reply up to
 * its zero terminator and parses the BaseResponse and the JSON held in its data field. Failures
 * report (false, 0, false, ""), except statuscode 20, which broadcasts ACTION_SHUTDOWN with no
 * callback. exchange blocks with sleeps and reads, so calling load on the main thread would stall
 * it.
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
import java.lang.reflect.Type
import java.net.Socket
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okio.internal.commonToUtf8String

internal class GeneralStateRequest(private val ip: String, private val onReady: (Boolean, Int, Boolean, String) -> Unit) {

    fun load() {
        // The socket is opened before the demo check, so in demo mode it is closed unused.
        val socket = Datamanager.getSocket(ip)
        val baseRequest = BaseRequest("general_state")
        if (handleDemo(Demo.DEMO_GENERAL_STATE)) {
            socket?.close()
            return
        }

        // When no socket could be opened, onReady gets the failure values (false, 0, false, "").
        if (socket == null) {
            GlobalScope.launch(Dispatchers.Main) {
                onReady(false, 0, false, "")
            }
        } else {
            val handler = Handler(Looper.getMainLooper())
            // The wait loop in exchange ends once this flag reads true; the same flag goes to the
            // delayed runnable posted there.
            val timeout = Ref.BooleanRef()
            if (exchange(socket, baseRequest, timeout, handler)) {
                // True means a callback was already scheduled, so the pending ten-second runnable
                // is dropped; on false, after the shutdown broadcast, it stays posted.
                handler.removeCallbacksAndMessages(null)
            }
        }
    }

    private fun handleDemo(data: String?): Boolean {
        try {
            // Outside demo mode, or if this outer block throws, handleDemo returns false and load
            // falls through to the real socket exchange.
            if (OptimusPreferences.demoMode) {
                dlog("[DEMO MODE RESPONSE]:        $data", "DemoDatamanager")
                val baseResponseType = object : TypeToken<BaseResponse>() {}.type
                // Parsing happens in two levels: the canned text is a BaseResponse whose data
                // string is itself the GeneralStateResponse JSON.
                val response = (data ?: "").parseOrNull<BaseResponse>(baseResponseType)
                dlog("[DEMO MODE PARSED RESPONSE]: ${response.json}", "DemoDatamanager")

                try {
                    val generalStateResponseType = object : TypeToken<GeneralStateResponse>() {}.type
                    val generalStateResponse = (response?.data
                            ?: "").parseOrNull<GeneralStateResponse>(generalStateResponseType)
                    GlobalScope.launch(Dispatchers.Main) {
                        onReady.invoke(
                            generalStateResponse != null,
                            generalStateResponse?.NumAlarms ?: 0,
                            generalStateResponse?.StandBy == 1,
                            generalStateResponse?.Status ?: ""
                        )
                    }
                    return true
                } catch (e: Exception) {
                    e.elog(tag = "DemoDatamanager")
                }
                // Reached only when the inner block threw before scheduling its callback, so demo
                // mode still answers once with failure values.
                GlobalScope.launch(Dispatchers.Main) {
                    onReady.invoke(false, 0, false, "")
                }
                return true
            }
        } catch (e: Exception) {
            e.elog(tag = "DemoDatamanager")
        }
        return false
    }

    // Parses the JSON text, giving null for empty text or a parse failure
    private fun <T> String.parseOrNull(type: Type): T? {
        // Empty text returns null before Gson is ever called.
        if (TextUtils.isEmpty(this)) return null
        return try {
            Gson().fromJson<T>(this, type)
        } catch (e: Exception) {
            Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
            null
        }
    }

    private fun exchange(socket: Socket, baseRequest: BaseRequest, timeout: Ref.BooleanRef, handler: Handler): Boolean {
        try {
            // For the "general_state" command this gives the log tag "Socket_general_state".
            val tag = if (baseRequest.command.isNullOrEmpty()) "Socket" else "Socket_${baseRequest.command}"
            val input = DataInputStream(socket.getInputStream())
            val output = DataOutputStream(socket.getOutputStream())
            handler.postDelayed(SendJsonDelayedRunnable(input, output, timeout), 10000)

            output.write(baseRequest.json.byteArrayWith0)
            output.flush()

            val received = mutableListOf<Byte>()

            // This polls every 15 ms until bytes arrive or the timeout flag is set, which is about
            // 667 polls over the ten seconds.
            while (input.available() <= 0 && timeout.element.not()) Thread.sleep(15)

            if (timeout.element) {
                GlobalScope.launch(Dispatchers.Main) {
                    onReady.invoke(false, 0, false, "")
                }
                return true
            }

            // Reads in chunks until the reply's zero terminator arrives or the controller closes
            // the connection, so a reply split by a pause is read whole.
            var count = 0
            while (count >= 0 && received.lastOrNull() != 0.toByte()) {
                dlog("Available: ${input.available()}", tag)
                // At least one byte is requested, so read blocks for data instead of returning 0
                // on an empty array and spinning.
                val chunk = ByteArray(maxOf(input.available(), 1))
                // read returns -1 at end of stream, which ends the loop through count >= 0.
                count = input.read(chunk)
                dlog("Count: $count", tag)
                if (count > 0) {
                    received.addAll(chunk.take(count))
                    // The pause lets more of the reply arrive before the next available() check
                    // sizes the chunk.
                    Thread.sleep(100)
                }
            }

            // removeIf needs API level 24, so older devices filter and refill the list instead;
            // either way every zero byte is stripped, not only the terminator.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                received.removeIf { byte -> byte.toInt() == 0 }
            } else {
                val filteredList = received.filter { byte -> byte.toInt() != 0 }
                received.clear()
                received.addAll(filteredList)
            }
            val responseStr = received.toByteArray().commonToUtf8String()
            val gson = GsonBuilder().setLenient().create()
            val baseResponseType = object : TypeToken<BaseResponse>() {}.type
            val response = gson.fromJson<BaseResponse>(responseStr, baseResponseType)
            try {
                // If the reply text was empty, Gson yields null and this access throws; the catch
                // below then reports failure.
                if (response.statuscode != 20) {
                    val generalState: GeneralStateResponse? =
                        Gson().fromJson(response.data, object : TypeToken<GeneralStateResponse>() {}.type)
                    GlobalScope.launch(Dispatchers.Main) {
                        onReady.invoke(
                            generalState != null,
                            generalState?.NumAlarms ?: 0,
                            generalState?.StandBy == 1,
                            generalState?.Status ?: ""
                        )
                    }
                    return true
                } else {
                    Log.w("Socket", "TIMEOUT >> FORCED LOGOUT")
                    OptimusApplication.app.sendBroadcast(Intent(ACTION_SHUTDOWN))
                }
            } catch (e: Exception) {
                e.elog(tag = "Datamanager")
                GlobalScope.launch(Dispatchers.Main) {
                    onReady.invoke(false, 0, false, "")
                }
                return true
            }

            // False is returned only after the shutdown broadcast.
            return false
        } catch (e: Exception) {
            e.elog(tag = "Datamanager")
            GlobalScope.launch(Dispatchers.Main) {
                onReady.invoke(false, 0, false, "")
            }
            return true
        } finally {
            // This runs on every exit, including the early timeout return, so the socket is always
            // closed.
            socket.close()
        }
    }
}

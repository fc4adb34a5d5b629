/*
 * Sends a logout request that deletes the stored credentials over a socket from Datamanager, then
 * reports back on the main thread. Every outcome ends in either logoutCallback with the parsed
 * response or logoutOnReady with just the callback, except a status code of 20, which broadcasts
 * ACTION_SHUTDOWN instead. In demo mode no bytes are sent: a local parse stands in for the reply.
 * In the real path, a main-looper timeout and a polling reader share the hasTimedOut flag, so the
 * caller must run this off the main thread or the busy-wait would block the runnable that ends it.
 */
package com.alletia.optimus.datamanager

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

internal fun CoroutineScope.logoutRequest(
    ip: String,
    onReady: () -> Unit,
) {
    // With no saved auth there is nothing to send, so the request finishes through logoutOnReady
    // in the receiver scope and no socket is opened.
    val auth = OptimusPreferences.auth ?: run {
        launch(Dispatchers.Main) { logoutOnReady(onReady) }
        return
    }
    // The socket is fetched before the demo check, so the demo branch closes it too.
    val socket = Datamanager.getSocket(ip)
    val credentials = JsonObject().apply {
        addProperty("user", auth.user)
        addProperty("password", auth.pass)
    }
    val requestToSend =
        BaseRequest("authentication", credentials.toString(), "delete")

    // If building the demo response throws before the inner try, the error is logged and execution
    // falls through to the real socket request below.
    if (OptimusPreferences.demoMode) {
        try {
            "[DEMO MODE RESPONSE]:        ".dlog("DemoDatamanager")

            // No hay respuesta de demo para esta petición: se parsea una cadena vacía
            val demoResponse: BaseResponse? = "".fromJson()
            "[DEMO MODE PARSED RESPONSE]: ${demoResponse.json}".dlog("DemoDatamanager")

            try {
                // A null data field is parsed as an empty string rather than skipped.
                val result = demoResponse?.data.orEmpty().fromJson<Any>()
                GlobalScope.launch(Dispatchers.Main) {
                    logoutCallback(demoResponse, result, onReady)
                }
            } catch (e: Exception) {
                e.elog("DemoDatamanager")
                GlobalScope.launch(Dispatchers.Main) {
                    logoutOnReady(onReady)
                }
            }
            socket?.close()
            return
        } catch (exc: Exception) {
            exc.elog("DemoDatamanager")
        }
    }

    if (socket == null) {
        GlobalScope.launch(Dispatchers.Main) {
            logoutOnReady(onReady)
        }
    } else {
        // The handler posts to the main looper, so the timeout can fire while this thread sleeps
        // in the loops below.
        val handler = Handler(Looper.getMainLooper())
        var hasTimedOut = false

        try {
            // A null or empty command gives "Socket"; a command "x" gives "Socket_x".
            val tag = requestToSend.command?.run { if (isEmpty()) "Socket" else "Socket_$this" } ?: "Socket"
            val dataIn = DataInputStream(socket.getInputStream())
            val dataOut = DataOutputStream(socket.getOutputStream())

            // Si no llega respuesta en 10 s, se marca el timeout y se cierran los streams
            handler.postDelayed({
                hasTimedOut = true
                // Closing the socket streams closes the socket, so a read already in progress
                // throws and reaches the outer catch, which calls logoutOnReady.
                dataIn.close()
                dataOut.close()
            }, 10000)

            // Enviamos un mensaje y esperamos respuesta
            dataOut.write(requestToSend.json.byteArrayWith0)
            dataOut.flush()

            val rawResponseBytes = ArrayList<Byte>()

            // Esperamos datos del módulo
            while ((dataIn.available() <= 0) && !hasTimedOut)
                // Polls every 15 ms until bytes are waiting or the timeout flag is set.
                Thread.sleep(15)

            if (hasTimedOut) {
                GlobalScope.launch(Dispatchers.Main) {
                    logoutOnReady(onReady)
                }
            } else {
                // Leemos los datos recibidos
                var count = 0
                // Reading stops at end of stream (count -1) or once the last byte received is a
                // zero terminator.
                while (count >= 0 && rawResponseBytes.lastOrNull() != 0.toByte()) {
                    "Available: ${dataIn.available()}".dlog(tag)
                    // With nothing available the buffer still has one byte, so read blocks for at
                    // least one byte instead of returning 0 forever.
                    val socketData = ByteArray(maxOf(dataIn.available(), 1))
                    count = dataIn.read(socketData)

                    "Count: $count".dlog(tag)
                    if (count > 0) {
                        rawResponseBytes.addAll(socketData.take(count))
                        Thread.sleep(100)
                    }
                }

                // Every zero byte is stripped, not only the terminator; removeIf exists only from
                // API 24, older devices use the Kotlin removeAll.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    rawResponseBytes.removeIf { it.toInt() == 0 }
                } else {
                    rawResponseBytes.removeAll { it.toInt() == 0 }
                }

                val responseRaw = rawResponseBytes.toByteArray().commonToUtf8String()

                // Parseamos la respuesta para que sea legible usando GSON
                val gson = GsonBuilder().setLenient().create()
                // Lenient parsing accepts loosely formed JSON; a null result makes the !! below
                // throw, which is caught and ends in logoutOnReady.
                val response: BaseResponse? = gson.fromJson(responseRaw, object : TypeToken<BaseResponse>() {}.type)

                // Con statuscode 20 se fuerza el logout y se cierra la app
                try {
                    if (response!!.statuscode != 20) {
                        // The data field is parsed untyped, so the callback receives maps, lists
                        // or primitives.
                        val result = Gson().fromJson<Any>(response.data, object : TypeToken<Any>() {}.type)
                        GlobalScope.launch(Dispatchers.Main) {
                            logoutCallback(response, result, onReady)
                        }
                    } else {
                        Log.w("Socket", "TIMEOUT >> FORCED LOGOUT")
                        OptimusApplication.app.sendBroadcast(Intent(ACTION_SHUTDOWN))
                        return
                    }
                } catch (e: Exception) {
                    e.elog("Datamanager")
                    GlobalScope.launch(Dispatchers.Main) {
                        logoutOnReady(onReady)
                    }
                }
            }
        } catch (e: Exception) {
            e.elog("Datamanager")
            GlobalScope.launch(Dispatchers.Main) {
                logoutOnReady(onReady)
            }
        } finally {
            // Runs on every path, including the shutdown return, so the socket never stays open.
            socket.close()
        }

        // Drops the pending timeout so it cannot close streams after this request finishes.
        handler.removeCallbacksAndMessages(null)
    }
}

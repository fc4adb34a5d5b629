/*
 * Fetches the music source list from a device over a socket, or from a stored demo reply when demo
 * mode is on, and passes the parsed result to onReady on the main thread. The reply is a
 * zero-terminated JSON envelope (BaseResponse) whose data field holds a second JSON document that
 * is parsed into MusicSourceListResponse. A main-looper Handler arms a 10-second timer that closes
 * the streams and sets a flag that the polling loop checks. Failures deliver null to the callback,
 * while status code 20 broadcasts a shutdown instead.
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
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okio.internal.commonToUtf8String

/**
 * Sends "music_source_list" to the device at [ip] (or uses the demo response in demo mode)
 * and delivers the parsed result to [onReady] on the main thread.
 */
suspend fun musicSourceListRequest(
    ip: String,
    onReady: ((response: MusicSourceListResponse?) -> Unit)
) {

    // SOCKET
    val socket: Socket? = Datamanager.getSocket(ip)

    // REQUEST
    val request = BaseRequest(command = "music_source_list", version = "1")

    // The demo reply may be null, so it falls back to an empty string below.
    val demo = Demo.DEMO_MUSIC_SOURCE_LIST

    try {
        if (OptimusPreferences.demoMode) {
            "[DEMO MODE RESPONSE]:        $demo".dlog("DemoDatamanager")

            val demoJson = demo ?: ""
            val baseRespType = object : TypeToken<BaseResponse>() {}.type
            // An empty string skips Gson and yields null, and a parse error is logged and also
            // yields null.
            val parsedDemoBaseResp: BaseResponse? = if (!TextUtils.isEmpty(demoJson)) {
                try {
                    Gson().fromJson<BaseResponse>(demoJson, baseRespType)
                } catch (e: Exception) {
                    Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
                    null
                }
            } else null
            "[DEMO MODE PARSED RESPONSE]: ${parsedDemoBaseResp.json}".dlog("DemoDatamanager")

            try {
                // The envelope's data is itself a JSON string, so it is parsed again; a null
                // envelope or empty data sends null to the callback.
                val demoData = parsedDemoBaseResp?.data ?: ""
                val resultType = object : TypeToken<MusicSourceListResponse>() {}.type
                val parsedObjectResponse: MusicSourceListResponse? = if (!TextUtils.isEmpty(demoData)) {
                    try {
                        Gson().fromJson<MusicSourceListResponse>(demoData, resultType)
                    } catch (e: Exception) {
                        Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
                        null
                    }
                } else null

                // Posting on Dispatchers.Main runs onReady on the UI thread whatever thread called
                // this function.
                GlobalScope.launch(Dispatchers.Main) {
                    onReady.invoke(parsedObjectResponse)
                }
                // The socket was opened before the demo check, so it is closed here even though
                // nothing was sent on it.
                socket?.close()
                return
            } catch (e: Exception) {
                e.elog("DemoDatamanager")
                GlobalScope.launch(Dispatchers.Main) {
                    onReady.invoke(null)
                }
                socket?.close()
                return
            }
        }
    } catch (e: Exception) {
        // Exceptions outside the inner try, such as one from reading the demo flag, are only
        // logged, and the live request below then runs.
        e.elog("DemoDatamanager")
    }

    // SOCKET ?
    if (socket == null) {
        GlobalScope.launch(Dispatchers.Main) {
            onReady.invoke(null)
        }
        return
    }

    val mainHandler = Handler(Looper.getMainLooper())
    // A mutable box lets the timer runnable and this function share the timeout flag.
    val forceCloseCalled = Ref.BooleanRef()

    try {
        // For this request the tag becomes "Socket_music_source_list" and is used only for
        // logging.
        val socketName = "Socket${if (request.command?.isNotEmpty() == true) "_${request.command}" else ""}"

        // STREAMS
        val dataInputStream = DataInputStream(socket.getInputStream())
        val dataOutputStream = DataOutputStream(socket.getOutputStream())

        // RUNNABLE TO DESTROY SOCKET IF NOT
        // HAVE RESPONSE IN 10 SECONDS
        mainHandler.postDelayed(Runnable {
            // The flag ends the available() poll, and closing the streams makes a blocked read
            // fail and land in the outer catch.
            forceCloseCalled.element = true
            dataInputStream.close()
            dataOutputStream.close()
        }, 10000)

        // SEND REQUEST
        dataOutputStream.write(request.json.byteArrayWith0)
        dataOutputStream.flush()

        // CREATE BYTEARRAY THAT WILL HOLD
        // SOCKET DATA
        val bufferByteArray = arrayListOf<Byte>()

        // LET'S WAIT FOR RESPONSE (OR TIMEOUT)
        while (dataInputStream.available() <= 0 && !forceCloseCalled.element) {
            // Polls every 15 ms until bytes are buffered or the timer fires.
            Thread.sleep(15)
        }
        if (forceCloseCalled.element) {
            GlobalScope.launch(Dispatchers.Main) {
                onReady.invoke(null)
            }
        } else {

            // READ DATA WHILE AVAILABLE
            var readBytesCount = 0
            // Stops when read returns -1 at end of stream or when the last buffered byte is the
            // zero terminator.
            while (readBytesCount >= 0 && bufferByteArray.lastOrNull() != 0.toByte()) {
                "Available: ${dataInputStream.available()}".dlog(socketName)

                // READ AND ADD TO BUFFER BYTEARRAY
                val dataBuffer = ByteArray(maxOf(dataInputStream.available(), 1))
                // The buffer is sized to what is already buffered, with a minimum of 1, so with 0
                // available the read blocks for one byte.
                readBytesCount = dataInputStream.read(dataBuffer)

                "Count: $readBytesCount".dlog(socketName)

                // SEE IF WE CAN COPY BYTES
                if (readBytesCount > 0) {
                    bufferByteArray.addAll(dataBuffer.take(readBytesCount))
                    // The 100 ms pause lets the rest of the reply arrive; the loop ends at the
                    // reply's zero terminator or when the controller closes the connection.
                    Thread.sleep(100)
                }
            }

            // CHECK FOR ANDROID VERSION
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // REMOVE NULL BYTES
                bufferByteArray.removeIf {
                    // Every zero byte is dropped before decoding, the terminator included;
                    // removeIf needs API 24 (N), hence the filter fallback.
                    it.toInt() == 0
                }
            } else {
                // REMOVE NULL BYTES WITHOUT removeIf
                val newBufferByteArray = bufferByteArray.filter {
                    it.toInt() != 0
                }
                bufferByteArray.clear()
                bufferByteArray.addAll(newBufferByteArray)
            }

            val rawJson = bufferByteArray.toByteArray().commonToUtf8String()
            // Lenient mode accepts JSON that strict parsing would reject.
            val gson = GsonBuilder().setLenient().create()
            // An empty reply parses to null, and the status check below then throws, which ends in
            // the null callback.
            val parsedBaseResponse = gson.fromJson<BaseResponse>(
                rawJson,
                object : TypeToken<BaseResponse>() {}.type
            )

            // CALL THE DELIVERED FUNCTION (ON MAIN THREAD) FOR A PARSED RESPONSE
            try {
                // Status code 20 is handled as a timed-out session, so the app-wide shutdown
                // broadcast is sent and onReady is not called; the finally block still closes the
                // socket.
                if (parsedBaseResponse.statuscode != 20) {
                    val parsedObjectResponse = Gson().fromJson<MusicSourceListResponse>(
                        parsedBaseResponse.data,
                        object : TypeToken<MusicSourceListResponse>() {}.type
                    )

                    GlobalScope.launch(Dispatchers.Main) {
                        onReady.invoke(parsedObjectResponse)
                    }
                } else {
                    Log.w("Socket", "TIMEOUT >> FORCED LOGOUT")
                    OptimusApplication.app.sendBroadcast(Intent(ACTION_SHUTDOWN))
                    return
                }
            } catch (e: Exception) {
                e.elog("Datamanager")
                GlobalScope.launch(Dispatchers.Main) {
                    onReady.invoke(null)
                }
            }
        }
    } catch (e: Exception) {
        e.elog("Datamanager")
        GlobalScope.launch(Dispatchers.Main) {
            onReady.invoke(null)
        }
    } finally {
        socket.close()
    }

    // The handler is local, so clearing all its messages removes only this request's pending
    // timeout runnable.
    mainHandler.removeCallbacksAndMessages(null)
}

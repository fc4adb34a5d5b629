/*
 * Sends a SetMusicRequest for the given zones, groups, source and on/off state to the controller
 * at ip over a socket, and returns the parsed MusicResponse through onReady. In demo mode nothing
 * is sent and a response is parsed from a local string instead. Otherwise the request JSON is
 * written and the reply is polled for up to 10 s. The reply is then read until a zero byte or end
 * of stream, stripped of zero bytes and parsed as a BaseResponse whose data holds the
 * MusicResponse. Results, including null on failure, reach onReady through a main-dispatcher
 * coroutine that is not awaited; status 20 broadcasts ACTION_SHUTDOWN instead.
 */
package com.alletia.optimus.datamanager

import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.alletia.optimus.classes.ACTION_SHUTDOWN
import com.alletia.optimus.classes.OptimusApplication
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.datamanager.model.Group
import com.alletia.optimus.datamanager.model.Zone
import com.alletia.skotlinextensions.dlog
import com.alletia.skotlinextensions.elog
import com.alletia.skotlinextensions.fromJson
import com.alletia.skotlinextensions.json
import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.Socket
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okio.internal.commonToUtf8String

internal suspend fun musicRequest(
        ip: String,
        zones: List<Zone>,
        groups: List<Group>,
        idSource: Int,
        stateOn: Boolean,
        onReady: (MusicResponse?) -> Unit
) {
    // Opened before the demo check, so the demo path closes it too; a null socket makes the call
    // end with onReady(null).
    val socket: Socket? = Datamanager.getSocket(ip)

    val request = SetMusicRequest(zones, groups, idSource, stateOn)
    // An exception thrown outside the inner try, such as from parsing demoJson, is only logged
    // here, and the call then goes on to the real socket request.
    try {
        //<editor-fold desc="DEMO">
        if (OptimusPreferences.demoMode) {
            val demoJson = ""
            dlog("[DEMO MODE RESPONSE]:        ", "DemoDatamanager")
            // In demo mode no socket traffic happens; with this empty demoJson the response is null
            // and onReady gets null.
            val response : BaseResponse? = if (demoJson.isNotEmpty()) demoJson.fromJson<BaseResponse>() else null
            dlog("[DEMO MODE PARSED RESPONSE]: ${response.json}", "DemoDatamanager")
            try {
                // A missing response or missing data both become an empty string, which then
                // yields a null music.
                val data = if (response != null) response.data ?: "" else ""
                val music: MusicResponse? = if (!data.isNullOrEmpty()) data.fromJson<MusicResponse>() else null
                GlobalScope.launch(Dispatchers.Main) {
                    onReady(music)
                }
                socket?.close()
                return
            } catch (ex: Exception) {
                elog(ex, "DemoDatamanager")
                GlobalScope.launch(Dispatchers.Main) {
                    onReady(null)
                }
                socket?.close()
                return
            }
        }
        //</editor-fold>
    }
    catch (ex: Exception) {
        elog(ex, "DemoDatamanager")
    }

    if (socket == null) {
        GlobalScope.launch(Dispatchers.Main) {
            onReady(null)
        }
        return
    }

    val handler = Handler(Looper.getMainLooper())
    val timeout = Ref.BooleanRef()
    timeout.element = false

    try {
        // If the request is not a BaseRequest or has no command, the log tag is plain "Socket"; a
        // command X gives "Socket_X".
        val command = (request as? BaseRequest)?.command ?: ""
        val tag = if (command.isEmpty()) "Socket" else "Socket_$command"
        val input = DataInputStream(socket.getInputStream())
        val output = DataOutputStream(socket.getOutputStream())

        // After 10000 ms the runnable sets the timeout flag, which ends the wait loop below.
        handler.postDelayed(SendJsonDelayedRunnable(input, output, timeout), 10000)

        output.write(request.json.byteArrayWith0)
        output.flush()

        val buffer = ArrayList<Byte>()

        // Busy-waits in 15 ms steps until the first bytes arrive or the timeout flag is set.
        while (input.available() <= 0 && !timeout.element) {
            Thread.sleep(15)
        }

        // The return still runs the finally block, so the socket is closed on timeout.
        if (timeout.element) {
            GlobalScope.launch(Dispatchers.Main) {
                onReady(null)
            }
            handler.removeCallbacksAndMessages(null)
            return
        }

        // Reads in chunks until the reply's zero terminator arrives or the controller closes the
        // connection, so a reply split by a pause is read whole.
        var read = 0
        // An empty buffer has no last byte, so the loop always runs at least once.
        while (read >= 0 && buffer.lastOrNull() != 0.toByte()) {
            dlog("Available: " + input.available(), tag)
            // The read data must be stored in an array
            // Number of cells in the array equal to the
            // number of bytes available, at least one
            val inBuffer = ByteArray(maxOf(input.available(), 1))
            // The contents of "input" stream is transferred to the array "inBuffer"
            read = input.read(inBuffer)
            dlog("Count: $read", tag)

            if (read > 0) {
                buffer.addAll(inBuffer.take(read))
                Thread.sleep(100)
            }
        }

        // removeIf needs API 24; older versions rebuild the list. Every zero byte is dropped, not
        // only the terminator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            buffer.removeIf { i -> i == 0.toByte() }
        } else {
            val finalBuffer = buffer.filter({ i -> i != 0.toByte() })
            buffer.clear()
            buffer.addAll(finalBuffer)
        }

        val replyText = buffer.toByteArray().commonToUtf8String()
        val gsonLenient = GsonBuilder().setLenient().create()
        // An empty reply makes Gson return null, and casting null to BaseResponse throws; the
        // outer catch then delivers onReady(null).
        val response = gsonLenient.fromJson(replyText, BaseResponseType().type) as BaseResponse

        try {
            // For status 20 onReady is not called; finally still closes the socket.
            if (response.statuscode == 20) {
                Log.w("Socket", "TIMEOUT >> FORCED LOGOUT")
                OptimusApplication.app.sendBroadcast(Intent(ACTION_SHUTDOWN))
                return
            } else {
                // The strict parser reads the data string; null data gives a null body, and
                // malformed data is caught below and reported as null.
                val body = Gson().fromJson(response.data, MusicResultType().type) as MusicResponse?
                GlobalScope.launch(Dispatchers.Main) {
                    onReady(body)
                }
            }
        } catch (ex: Exception) {
            elog(ex, "Datamanager")
            GlobalScope.launch(Dispatchers.Main) {
                onReady(null)
            }
        }
    }
    catch (ex: Exception) {
        elog(ex, "Datamanager")
        GlobalScope.launch(Dispatchers.Main) {
            onReady(null)
        }
    }
    finally {
        // Runs after every path past the null check, including the timeout and status 20 returns.
        socket.close()
    }

    // Cancels the pending timeout runnable so it does not fire after a completed exchange.
    handler.removeCallbacksAndMessages(null)
}

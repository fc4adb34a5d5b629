/*
 * A stand-in for the public-address controller device, not the real one: it listens on TCP port
 * 28000 so that the app's real (non-demo) mode can run against it.
 */
package com.alletia.optimus.controller

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.Collections
import kotlin.concurrent.thread

/**
 * Serves [data] (the contents of a data file such as controller.json) on [address]:[port]. Per
 * connection it reads one request (JSON text ended by a zero byte), writes one reply and closes:
 * at once, or in two halves [replyPause] ms apart. [start] binds the port, [stop] frees it.
 */
class StandInController(
    data: JsonObject = loadData(),
    val address: String = DEFAULT_ADDRESS,
    val port: Int = PORT
) {
    private val state = ControllerState(data)

    /** The requests received, parsed, oldest first: what tests read to see what the app sent. */
    val received: MutableList<JsonObject> = Collections.synchronizedList(ArrayList())
    /** When above 0, each reply is sent in two halves with this many milliseconds between them. */
    @Volatile var replyPause = 0L
    private var server: ServerSocket? = null
    private var acceptor: Thread? = null

    fun start(): StandInController {
        val socket = ServerSocket()
        socket.reuseAddress = true
        socket.bind(InetSocketAddress(address, port))
        server = socket
        acceptor = thread(name = "stand-in-controller") {
            while (true) {
                val client = try {
                    socket.accept()
                } catch (e: IOException) {
                    break
                }
                thread(isDaemon = true) { serve(client) }
            }
        }
        return this
    }

    fun stop() {
        server?.close()
        acceptor?.join()
        server = null
        acceptor = null
    }

    /** Blocks until [stop] is called. */
    fun await() {
        acceptor?.join()
    }

    private fun serve(client: Socket) = try {
        client.use {
            it.soTimeout = 10_000
            val input = BufferedInputStream(it.getInputStream())
            val request = ByteArrayOutputStream()
            while (true) {
                val b = input.read()
                if (b <= 0) break
                request.write(b)
            }
            val text = request.toString(Charsets.UTF_8)
            runCatching { received.add(JsonParser.parseString(text).asJsonObject) }
            val reply = state.handle(text, it.inetAddress.hostAddress,
                it.localAddress.hostAddress)
            val bytes = reply.toByteArray(Charsets.UTF_8)
            val half = if (replyPause > 0) bytes.size / 2 else 0
            it.getOutputStream().apply {
                write(bytes, 0, half)
                flush()
                if (half > 0) Thread.sleep(replyPause)
                write(bytes, half, bytes.size - half)
                flush()
            }
        }
    } catch (e: IOException) {
        // The app gave up on this connection; nothing to answer.
    }

    companion object {
        const val PORT = 28000
        const val DEFAULT_ADDRESS = "127.0.0.1"
        const val DEFAULT_DATA = "stubs/controller/controller.json"

        /** Reads a data file; change the returned object (e.g. the account) before handing it in. */
        @JvmStatic
        fun loadData(path: String = DEFAULT_DATA): JsonObject =
            JsonParser.parseString(File(path).readText()).asJsonObject

        /**
         * Arguments: [data file [bind address]], else the system properties controller.data and
         * controller.address, else stubs/controller/controller.json and 127.0.0.1.
         */
        @JvmStatic
        fun main(args: Array<String>) {
            val path = args.getOrNull(0) ?: System.getProperty("controller.data", DEFAULT_DATA)
            val address = args.getOrNull(1) ?: System.getProperty("controller.address", DEFAULT_ADDRESS)
            val controller = StandInController(loadData(path), address).start()
            Runtime.getRuntime().addShutdownHook(Thread { controller.stop() })
            println("Stand-in controller (not the real device) listening on $address:$PORT, data from $path")
            controller.await()
        }
    }
}

/*
 * Checks that String.downloadTo and List<File>.compressTo leave no output file behind when they
 * fail. The download is served a 404 with a body by a local HttpServer, and the archive is asked
 * to include a file that does not exist. Both calls return a Job that is joined inside
 * runBlocking, so the existence checks run after the work has ended.
 */
package com.alletia.skotlinextensions

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FileExtensionsTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun errorPageIsNotSavedAsTheFile() {
        // Port 0 lets the system pick a free port, which is read back from server.address.port
        // when the URL is built.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The 9 in sendResponseHeaders is the byte length of "not found", so the body is sent in
        // full with the error status.
        server.createContext("/") { it.sendResponseHeaders(404, 9); it.responseBody.use { out -> out.write("not found".toByteArray()) } }
        server.start()
        val file = File(folder.root, "page.txt")
        try {
            runBlocking { "http://127.0.0.1:${server.address.port}/page.txt".downloadTo(file) {}.join() }
        } finally {
            server.stop(0)
        }
        assertFalse(file.exists())
    }

    @Test
    fun failedArchiveLeavesNoZip() {
        val zip = File(folder.root, "out.zip")
        // missing.txt is never created, so compressing the list must fail partway.
        val files = listOf(folder.newFile("a.txt").apply { writeText("a") }, File(folder.root, "missing.txt"))
        runBlocking { files.compressTo(zip) {}.join() }
        assertFalse(zip.exists())
    }
}

/*
 * Runs the Retrofit helpers against StubCall, which answers execute synchronously after an
 * optional delay. The tests check that HttpCodeReaction fires for a different code. They check
 * that every helper logs a parsed error body under the tag BaseResponse for a 404 JSON reply, and
 * that both forms of getSuspend wait for a delayed call run in a given scope. They also check
 * which value get and getOrDummy pass to their action and on which thread. record and next carry
 * those values across threads through a blocking queue while the main looper is kept running.
 */
package com.alletia.tools

import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Timeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** The Retrofit helpers on stub calls: the error body fallback, awaited calls and where the action runs. */
@RunWith(RobolectricTestRunner::class)
class RetrofitHelpersTest {
    /**
     * execute is the only member that produces a response. enqueue ignores its callback, so every
     * result below comes through execute.
     */
    private class StubCall<T>(val delay: Long = 0, val response: () -> Response<T>) : Call<T> {
        override fun execute(): Response<T> { Thread.sleep(delay); return response() }
        override fun enqueue(callback: Callback<T>) {}
        override fun isExecuted() = false
        override fun cancel() {}
        override fun isCanceled() = false
        override fun clone(): Call<T> = this
        override fun request() = Request.Builder().url("http://localhost/").build()
        override fun timeout() = Timeout.NONE
    }

    /**
     * A 404 reply with the JSON body {"message":"gone"}. It is generic so each check can use the
     * element type its helper expects.
     */
    private fun <T> listError() = Response.error<T>(404, """{"message":"gone"}""".toResponseBody("application/json".toMediaType()))
    /**
     * A single daemon thread named "given", so results delivered on this scope show "given" as the
     * thread name and the thread cannot keep the JVM alive.
     */
    private val given = CoroutineScope(Executors.newSingleThreadExecutor { Thread(it, "given").apply { isDaemon = true } }.asCoroutineDispatcher())
    private val received = LinkedBlockingQueue<String>()
    /**
     * Adds the value together with the name of the thread it arrived on, for example "ok on
     * given".
     */
    private fun record(value: Any?) { received.add("$value on ${Thread.currentThread().name}") }

    // What the action got and on which thread; the main looper runs meanwhile.
    private fun next(): String? {
        // Polls up to 300 times with a 10 ms wait each, about 3 seconds in all, and idles the main
        // looper every round so actions posted there can run.
        repeat(300) { shadowOf(Looper.getMainLooper()).idle(); received.poll(10, TimeUnit.MILLISECONDS)?.let { return it } }
        return null
    }

    @Test
    fun aReactionToAnyOtherCodeFiresForAnotherCode() {
        var fired = false
        // react(404) must return true, and fired is read only after react has run the lambda.
        assertTrue(HttpCodeReaction(anyCodeOtherThan = 200) { fired = true }.react(404) && fired)
    }

    @Test
    fun theBaseResponseFallbackParsesTheErrorBodyThatWasReadOnce() {
        val failed = mutableListOf<String>()
        // Runs one helper on the test thread or on a new thread, then polls the log up to 200
        // times at 10 ms intervals. Names that never log the parsed body are collected, so one
        // assertion reports every helper that fails.
        fun check(name: String, offMain: Boolean = false, run: () -> Unit) {
            ShadowLog.reset()
            if (offMain) thread { run() }.join() else run()
            val parsed = (1..200).any {
                // The sleep runs only while the ErrorBody line has not appeared yet; it returns
                // false so polling continues.
                ShadowLog.getLogsForTag("BaseResponse").any { it.msg.startsWith("ErrorBody: com.alletia.tools.BaseResponse@") } || run { Thread.sleep(10); false }
            }
            if (!parsed) failed += name
        }
        check("getSuspend") { runBlocking { getSuspend({ StubCall { listError<List<String>>() } }, retries = 1) } }
        check("getBodyOrError") { listError<List<String>>().getBodyOrError() }
        check("backgroundGet", offMain = true) { StubCall { listError<List<String>?>() }.backgroundGet<List<String>> {} }
        check("get", offMain = true) { StubCall { listError<List<String>>() }.get {} }
        check("getSuspend extension") { runBlocking { { StubCall { listError<List<String>>() } }.getSuspend() } }
        check("getAsParam") { StubCall { listError<List<String>>() }.getAsParam {} }
        check("getAsParam off main", offMain = true) { StubCall { listError<List<String>>() }.getAsParam {} }
        check("getOrDummy", offMain = true) { StubCall { listError<List<String>>() }.getOrDummy(DefaultDummyGenerator()) { _: List<String>? -> } }
        assertEquals(emptyList<String>(), failed)
    }

    @Test
    fun getSuspendAwaitsTheCallLaunchedInTheGivenScope() {
        val scope = CoroutineScope(Dispatchers.IO)
        val results = runBlocking {
            // Each StubCall sleeps 200 ms in the IO scope. The list is built only after both calls
            // have returned "ok".
            listOf(getSuspend({ StubCall(200) { Response.success("ok") } }, scope), { StubCall(200) { Response.success("ok") } }.getSuspend(scope, 3))
        }
        assertEquals(listOf("ok", "ok"), results)
    }

    @Test
    fun theActionGetsTheResultOnTheGivenScope() {
        val results = mutableListOf<String?>()
        // With the given scope passed in, the action receives "ok" on the "given" thread.
        StubCall { Response.success("ok") }.get(given) { record(it) }
        results += next()
        StubCall { Response.success("ok") }.getOrDummy(DefaultDummyGenerator(), given) { it: String? -> record(it) }
        results += next()
        // execute throws IOException here. With DefaultDummyGenerator the action still runs on
        // "given", receiving null.
        StubCall<String> { throw IOException("offline") }.getOrDummy(DefaultDummyGenerator(), given) { it: String? -> record(it) }
        results += next()
        // This generator is enabled but has no dummy for any request.
        val noDummy = object : DummyGenerator {
            override val isEnabled = true
            override fun getDummyResponseFor(request: Request): String? = null
        }
        // With this generator the action gets null even though the call answers "ok". Without a
        // scope it runs on the test's own thread once next idles the main looper.
        thread { StubCall { Response.success("ok") }.getOrDummy(noDummy) { it: String? -> record(it) } }.join()
        results += next()
        assertEquals(listOf("ok on given", "ok on given", "null on given", "null on ${Thread.currentThread().name}"), results)
    }
}

package com.alletia.optimus

import android.os.Looper
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.controller.StandInController
import com.alletia.optimus.datamanager.Datamanager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * Starts the stand-in controller on 127.0.0.1:28000 for each test, with its data file changed by
 * [configure] first, and stops it afterwards.
 */
class ControllerRule(private val configure: (JsonObject) -> Unit = {}) : ExternalResource() {
    lateinit var controller: StandInController

    override fun before() {
        controller = StandInController(StandInController.loadData().also(configure)).start()
    }

    override fun after() = controller.stop()

    /** The data of the requests received with [command], oldest first. */
    fun sent(command: String): List<JsonObject> = synchronized(controller.received) {
        controller.received.filter { it.get("command").asString == command }
            .map { r -> r.get("data").asString.let { if (it.isBlank()) JsonObject() else JsonParser.parseString(it).asJsonObject } }
    }

    /**
     * Logs in as the app does against the controller typed in (real mode), and returns the ip of
     * the account's first equipment.
     */
    fun logIn(): String {
        OptimusPreferences.demoMode = false
        OptimusPreferences.ip = controller.address
        val (_, equipments) = await { done -> Datamanager.getUserApp("admin", "admin") { r, e -> done(r to e) } }
        return equipments.first().ip
    }
}

/** Runs the main looper until [condition] holds, failing after [seconds]. */
fun waitUntil(seconds: Int = 20, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Makes a call with a callback and waits, running the main looper, until the callback gives a value. */
fun <T> await(call: (done: (T) -> Unit) -> Unit): T {
    val results = mutableListOf<T>()
    call { results.add(it) }
    waitUntil { results.isNotEmpty() }
    return results.first()
}

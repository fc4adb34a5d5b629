package com.alletia.optimus

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.controller.StandInController
import com.alletia.optimus.datamanager.Datamanager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.Duration
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Starts the stand-in controller on 127.0.0.1:28000 for each test, with its data file changed by
 * [configure] first, and stops it afterwards.
 */
class ControllerRule(private val configure: (JsonObject) -> Unit = {}) : ExternalResource() {
    lateinit var controller: StandInController

    override fun before() {
        // configure changes the loaded data before the controller starts, so even its first reply
        // uses the changed data.
        controller = StandInController(StandInController.loadData().also(configure)).start()
    }

    // Runs after every test, so each test gets a fresh controller and a fresh request log.
    override fun after() = controller.stop()

    /** The data of the requests received with [command], oldest first. */
    fun sent(command: String): List<JsonObject> = synchronized(controller.received) {
        // Read under the same lock as received; a blank data string gives an empty object, because
        // parsing it would not give a JsonObject.
        controller.received.filter { it.get("command").asString == command }
            .map { r -> r.get("data").asString.let { if (it.isBlank()) JsonObject() else JsonParser.parseString(it).asJsonObject } }
    }

    /**
     * Logs in as the app does against the controller typed in (real mode), and returns the ip of
     * the account's first equipment.
     */
    fun logIn(): String {
        // Set before the call so that the login goes to this controller in real mode.
        OptimusPreferences.demoMode = false
        OptimusPreferences.ip = controller.address
        val (_, equipments) = await { done -> Datamanager.getUserApp("admin", "admin") { r, e -> done(r to e) } }
        // first throws when the account has no equipment.
        return equipments.first().ip
    }

    /** Switches to demo mode and logs in there as the Demo button does. */
    fun logInDemo() {
        OptimusPreferences.demoMode = true
        await { done -> Datamanager.getUserApp("", "") { _, e -> done(e) } }
    }
}

/**
 * Runs the main looper, its clock going on about as fast as the real one, until [condition] holds;
 * fails after [seconds].
 */
fun waitUntil(seconds: Int = 20, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Timed out" }
        // The fake clock moves 10 ms per round while the thread sleeps 10 ms of real time, so
        // replies from other threads arrive about when they would on a device; 20 seconds is about
        // 2000 rounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    }
    // Runs whatever the step that made the condition true posted.
    shadowOf(Looper.getMainLooper()).idle()
}

/** Creates, starts and resumes the activity that [intent] names, as the system would. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> launch(intent: Intent): T =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

/** The app started as the launcher starts it: its main activity from the manifest. */
fun <T : Activity> launchApp(): T = RuntimeEnvironment.getApplication().let {
    // The intent is null when the manifest has no launcher activity, and !! then throws.
    launch(it.packageManager.getLaunchIntentForPackage(it.packageName)!!)
}

/** Waits for the next activity that the app starts, and returns its intent. */
fun nextStarted(): Intent {
    var next: Intent? = null
    // nextStartedActivity takes the intent off the queue, so each call returns a later start.
    waitUntil { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
    return next!!
}

/** The dialog shown last, once it shows. */
fun latestDialog(): AlertDialog {
    // Waiting until the dialog shows catches one that the looper has yet to post.
    waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
    return ShadowDialog.getLatestDialog() as AlertDialog
}

/** The texts (or hints, when empty) of the visible TextViews under [view], in layout order. */
fun texts(view: View): List<String> = when {
    // isShown also requires every ancestor to be visible, so a hidden subtree adds nothing.
    !view.isShown -> emptyList()
    // Checked before ViewGroup; an empty text with no hint gives "".
    view is TextView -> listOf(view.text.ifEmpty { view.hint ?: "" }.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Makes a call with a callback and waits, running the main looper, until the callback gives a value. */
fun <T> await(call: (done: (T) -> Unit) -> Unit): T {
    // A list rather than a nullable var, so a null result still counts as given; only the first
    // result is returned.
    val results = mutableListOf<T>()
    call { results.add(it) }
    waitUntil { results.isNotEmpty() }
    return results.first()
}

/** The view with [id] in this activity's layout. */
fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!

/** The view with [id] under this one. */
fun <T : View> View.view(id: Int): T = findViewById<T>(id)!!

/*
 * Exercises live recording and prerecorded messages through Robolectric shadows. The open helper
 * drives ZonesActivity for a destination and returns whichever screen the action button starts.
 * record and send take LiveRecordActivity through record, stop and send, and tap and send take
 * PreRecordedActivity through folders and messages. The rule's controller logs every request,
 * which the tests decode and compare, and Datamanager.pagingList reads back what the controller
 * reports as active. A demo run at the end of each test confirms that the offline send adds
 * nothing to the controller's log.
 */
package com.alletia.optimus.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.MediaRecorder
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.alletia.optimus.ControllerRule
import com.alletia.optimus.R
import com.alletia.optimus.await
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.datamanager.Datamanager
import com.alletia.optimus.datamanager.PagingListMessage
import com.alletia.optimus.datamanager.model.Equipment
import com.alletia.optimus.latestDialog
import com.alletia.optimus.launch
import com.alletia.optimus.nextStarted
import com.alletia.optimus.texts
import com.alletia.optimus.view
import com.alletia.optimus.waitUntil
import com.google.gson.JsonParser
import java.io.File
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.util.DataSource

/**
 * Live paging, prerecorded messages and their settings, each opened from the zones screen.
 */
@RunWith(RobolectricTestRunner::class)
class PagingScreensTest {
    /** A message in /TONES/SAFETY, a folder whose name ends like /SAFETY's. */
    @get:Rule
    val stand = ControllerRule { it.getAsJsonArray("messages").add(JsonParser.parseString(
        """{"id": 6, "type": 3, "priority": 3, "namefile": "Siren.wav", "path": "/TONES/SAFETY", "labelfile": "Siren"}""")) }

    /** About a second of silence in AAC ADTS (8 kHz mono): eight empty frames. */
    private val clip = List(8) { listOf(0xFF, 0xF1, 0x6C, 0x40, 0x01, 0x7F, 0xFC, 0x01, 0x40, 0x20, 0x07) }.flatten().map { it.toByte() }.toByteArray()

    /** Chooses [names] on the zones screen for [destination] and opens the screen it starts. */
    private fun <T : Activity> open(ip: String, destination: Int, vararg names: String): T {
        val app = RuntimeEnvironment.getApplication()
        // The destination extra decides which screen the action starts. In these tests 3 leads to
        // LiveRecordActivity and 2 to PreRecordedActivity.
        val zones = launch<ZonesActivity>(Intent(app, ZonesActivity::class.java).putExtra("equipment", Equipment(ip, "PA controller", 1)).putExtra("destination", destination))
        val rows = zones.view<RecyclerView>(R.id.list)
        // Waits until every requested name is visible, because rows only appear after the zone
        // list loads.
        waitUntil { names.all { name -> (0 until rows.childCount).any { name in texts(rows.getChildAt(it)) } } }
        names.forEach { name -> (0 until rows.childCount).map(rows::getChildAt).single { name in texts(it) }.performClick() }
        zones.view<View>(R.id.action).performClick()
        // The return type comes from the caller's type argument, so a wrong T fails with a cast
        // error at the call site.
        return launch(nextStarted())
    }

    /** Records the clip (written to the recorder's output file) for a second or so and stops. */
    private fun record(live: LiveRecordActivity) {
        live.view<View>(R.id.action).performClick()
        // The recorder starts asynchronously, so its output path is only available once recording
        // turns true.
        waitUntil { live.recording }
        // The shadow recorder writes no audio, so the clip is written to its output path. Later
        // playback and upload then have real bytes to work with.
        File(shadowOf(live.mediaRecorder).outputPath).writeBytes(clip)
        // Waiting for the timer to leave 00:00 makes sure at least a second has been counted
        // before the second click stops recording.
        waitUntil { live.view<TextView>(R.id.timer).text != "00:00" }
        live.view<View>(R.id.action).performClick()
    }

    /**
     * Returns the resource id the drawable was created from, which is how the play, stop and chime
     * states are told apart.
     */
    private fun icon(live: LiveRecordActivity, id: Int) = shadowOf(live.view<ImageView>(id).drawable).createdFromResId

    /** Sends; Send stays disabled while "sent" shows, then comes back. */
    private fun send(live: LiveRecordActivity) {
        val send = live.view<View>(R.id.send)
        send.performClick()
        // Send has to be disabled right away inside the click, before any reply arrives.
        assertFalse(send.isEnabled)
        waitUntil { live.view<View>(R.id.sent).isShown }
        // Only when both conditions hold is the sent indication over.
        waitUntil { send.isEnabled && !live.view<View>(R.id.sent).isShown }
    }

    @Test
    fun aRecordingPlaysBackAndReachesTheChosenZonesWithTheChime() {
        // RECORD_AUDIO is granted before the screen opens, so the action button goes straight to
        // recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val ip = stand.logIn()
        val live = open<LiveRecordActivity>(ip, 3, "Ground floor", "Canteen")
        record(live)
        // The timer shows between one and nine seconds after stopping. The regex accepts any of
        // them because the exact time depends on how long the wait took.
        assertTrue(live.view<TextView>(R.id.timer).text.matches(Regex("00:0[1-9]")))
        assertEquals(live.getString(R.string.live_play), live.view<TextView>(R.id.action).text)

        // The live screen keeps the recording as audio.file in its cache directory, and delete
        // later removes it.
        val file = File(live.cacheDir, "audio.file")
        // Robolectric's media player needs media info registered for the path before it can
        // prepare and play; here the clip is declared one second long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.absolutePath), ShadowMediaPlayer.MediaInfo(1000, 0))
        live.view<View>(R.id.action).performClick()
        // Playback switches the action icon to stop. Clicking again stops playback and brings back
        // the play icon.
        waitUntil { icon(live, R.id.actionIcon) == R.drawable.icon_stop }
        live.view<View>(R.id.action).performClick()
        assertEquals(R.drawable.icon_play, icon(live, R.id.actionIcon))

        live.view<View>(R.id.chime).performClick()
        assertEquals(R.drawable.icon_gong_on, icon(live, R.id.chime))
        send(live)
        val request = stand.sent("start_live").single()
        // The request carries the recording as MIME Base64. Decoding it must give back exactly the
        // bytes written to the recorder's file.
        assertEquals(clip.toList(), Base64.getMimeDecoder().decode(request.get("Base64").asString).toList())
        val active = await<List<PagingListMessage>> { Datamanager.pagingList(ip, it) }.single()
        // The active entry is tagged Live and lists Canteen's zone 3, the Ground floor group 1,
        // chime 1 and priority 2.
        assertEquals(listOf("Live", "[3]", "[1]", "1", "2"), listOf(active.InputTag, "${active.Zones}", "${active.Groups}", "${active.Chime}", "${active.Priority}"))

        // Delete removes the cached file and switches the action back to record.
        live.view<View>(R.id.delete).performClick()
        assertFalse(file.exists())
        assertEquals(live.getString(R.string.live_record), live.view<TextView>(R.id.action).text)

        stand.logInDemo()
        val offline = open<LiveRecordActivity>("DEMO", 3, "Zone 3")
        record(offline)
        send(offline)
        // There is still only one start_live request, so the demo send never reached the
        // controller.
        assertEquals(1, stand.sent("start_live").size)
    }

    /** A microphone that another app holds: the recorder won't start. */
    @Implements(MediaRecorder::class)
    class BusyMicrophone : ShadowMediaRecorder() {
        /**
         * Every start call throws, so the screen has to cope with a recorder that fails to begin.
         */
        @Implementation
        override fun start(): Unit = throw IllegalStateException("busy")
    }

    @Test
    @Config(shadows = [BusyMicrophone::class])
    fun aRecorderThatWontStartLeavesTheScreenIdle() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val live = launch<LiveRecordActivity>(Intent(app, LiveRecordActivity::class.java))
        live.view<View>(R.id.action).performClick()
        // Waiting for the recorder object confirms the click was handled before the test checks
        // that the screen fell back to idle.
        waitUntil { live.mediaRecorder != null }
        assertFalse(live.recording)
        assertTrue(live.view<View>(R.id.action).isEnabled)
        assertEquals(live.getString(R.string.live_record), live.view<TextView>(R.id.action).text)
    }

    @Test
    fun leavingTheScreenWhileRecordingFreesTheMicrophone() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // buildActivity hands back the ActivityController, which lets the test drive pause, stop
        // and destroy itself.
        val screen = Robolectric.buildActivity(LiveRecordActivity::class.java, Intent(app, LiveRecordActivity::class.java)).setup()
        screen.get().view<View>(R.id.action).performClick()
        waitUntil { screen.get().recording }
        // The recorder is captured before teardown so its shadow state can be checked afterwards.
        val recorder = screen.get().mediaRecorder
        screen.pause().stop().destroy()
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).state)
    }

    /**
     * Waits for at least one row, then returns the visible children in layout order.
     */
    private fun rows(screen: PreRecordedActivity): List<View> = screen.view<RecyclerView>(R.id.list).let { list ->
        waitUntil { list.childCount > 0 }
        (0 until list.childCount).map(list::getChildAt)
    }

    private fun listed(screen: PreRecordedActivity) = rows(screen).flatMap { texts(it) }

    /** Taps the folder or the message showing [text]. */
    private fun tap(screen: PreRecordedActivity, text: String) {
        val row = rows(screen).single { text in texts(it) }
        // A row can hold folder views. The one whose only text equals [text] is tapped, and if
        // there is none, the row's message view is tapped instead.
        val folders = row.view<ViewGroup>(R.id.folders)
        ((0 until folders.childCount).map(folders::getChildAt).singleOrNull { texts(it) == listOf(text) } ?: row.view(R.id.message)).performClick()
    }

    /** Sends and returns what the dialog then tells. */
    private fun send(screen: PreRecordedActivity): String {
        // Clearing the shadow dialogs makes latestDialog return the dialog from this send rather
        // than an earlier one.
        ShadowDialog.reset()
        screen.view<View>(R.id.send).performClick()
        return latestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
    }

    @Test
    fun messagesChosenByFolderAndSearchStartWithTheChimeAndTheSettings() {
        val ip = stand.logIn()
        // These preferences end up in the request: repetitions 3 as repetitions, delayStart 5 as
        // interval, and delayRepetitions 10 as period.
        OptimusPreferences.repetitions = 3
        OptimusPreferences.delayStart = 5
        OptimusPreferences.delayRepetitions = 10
        val screen = open<PreRecordedActivity>(ip, 2, "Ground floor", "Canteen")
        assertEquals(listOf("/SAFETY", "/TONES", "Opening", "Closing"), listed(screen))
        tap(screen, "/SAFETY")
        // Siren, from /TONES/SAFETY, is not listed here, so entering /SAFETY does not pull in
        // folders whose names only end the same way.
        assertEquals(listOf("..", "Fire drill", "Evacuate"), listed(screen))
        screen.view<EditText>(R.id.search).setText("evac")
        // Search ignores case, so evac matches Evacuate, and the .. row stays in the list.
        assertEquals(listOf("..", "Evacuate"), listed(screen))
        tap(screen, "Evacuate")
        screen.view<EditText>(R.id.search).setText("")
        // With the search cleared, back returns to the top level and keeps the message already
        // chosen.
        screen.onBackPressed()
        assertEquals(listOf("/SAFETY", "/TONES", "Opening", "Closing"), listed(screen))
        tap(screen, "Closing")
        screen.view<View>(R.id.chime).performClick()
        assertEquals(screen.getString(R.string.prerecorded_started), send(screen))

        val request = stand.sent("start_prerecorded").single()
        // The messages go out in the order they were chosen, Evacuate (4) then Closing (2), and
        // the preferences appear as period 10, repetitions 3 and interval 5.
        assertEquals("""{"messages":[4,2],"period":10,"sequence":0,"repetitions":3,"start_time":0,"playing_message":0,"stop_time":0,"interval":5}""", "${request.get("Prerecorded")}")
        assertEquals(listOf("[3]", "[1]", "1", "3"), listOf("Zones", "Groups", "Chime", "Priority").map { "${request.get(it)}" })
        // The controller's active list names the messages in that same order.
        assertEquals(listOf("Evacuate", "Closing"), await<List<PagingListMessage>> { Datamanager.pagingList(ip, it) }.single().Prerecorded!!.messages_names)
        screen.onBackPressed()
        // At the top level, back closes the screen.
        assertTrue(screen.isFinishing)

        stand.logInDemo()
        val offline = open<PreRecordedActivity>("DEMO", 2, "Zone 1")
        tap(offline, "Message_02")
        assertEquals(offline.getString(R.string.prerecorded_started), send(offline))
        // Only the first start_prerecorded request reached the controller; the demo send stayed
        // local.
        assertEquals(1, stand.sent("start_prerecorded").size)
    }

    @Test
    fun settingsEditedInTheNumberDialogAreKept() {
        stand.logInDemo()
        open<PreRecordedActivity>("DEMO", 2, "Zone 1").view<View>(R.id.settings).performClick()
        val intent = nextStarted()
        val settings = launch<PreRecordedSettingsActivity>(intent)
        // Each label opens a number dialog. The shadow dialogs are reset first so the dialog read
        // is the one for this row.
        for ((row, value) in listOf(R.id.repetitionsLabel to "4", R.id.delayStartLabel to "7", R.id.delayRepetitionsLabel to "12")) {
            ShadowDialog.reset()
            settings.view<View>(row).performClick()
            val dialog = latestDialog()
            dialog.findViewById<EditText>(R.id.number)!!.setText(value)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // Waits for the dialog to close so the value is saved before the next row opens.
            waitUntil { !dialog.isShowing }
        }
        assertEquals(listOf(4, 7, 12), listOf(OptimusPreferences.repetitions, OptimusPreferences.delayStart, OptimusPreferences.delayRepetitions))
        // Relaunching with the same intent must show the saved values.
        val again = launch<PreRecordedSettingsActivity>(intent)
        assertEquals(listOf("4", "7", "12"), listOf(R.id.repetitions, R.id.delayStart, R.id.delayRepetitions).map { again.view<TextView>(it).text.toString() })
    }
}

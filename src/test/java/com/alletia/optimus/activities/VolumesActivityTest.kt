/*
 * Tests VolumesActivity through real touches on its seek bars, on a screen tall enough for every
 * control to be laid out. volumesFor reaches the screen through the picker's pick helper, and
 * touch turns a progress value into an x position inside the bar's padding. Each volumes_zone
 * request that has Volumes carries a JSON string, which sets decodes so masterGain and bandGain
 * can read the master gain and each band's gain. The tests check that bar moves, presets, mute and
 * scene changes reach the controller and are read back by a new screen, and that the emergency
 * channel needs the account's PIN.
 */
package com.alletia.optimus.activities

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alletia.optimus.ControllerRule
import com.alletia.optimus.R
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.latestDialog
import com.alletia.optimus.launch
import com.alletia.optimus.texts
import com.alletia.optimus.view
import com.alletia.optimus.waitUntil
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Volumes and equaliser of the zones and groups chosen in the picker, per scene and channel.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h900dp")
class VolumesActivityTest {
    @get:Rule
    val stand = ControllerRule()

    /** The screen the picker for volumes starts with [names] picked, once loaded. */
    private fun volumesFor(ip: String, vararg names: String) =
        launch<VolumesActivity>(pick(ip, VOLUMES, *names)).also { screen -> waitUntil { !screen.view<View>(R.id.progress).isShown } }

    /** Touches [bar] where its thumb stands at [progress], as a finger does. */
    private fun touch(bar: SeekBar, progress: Int) {
        // Maps progress onto the track. With a 300 px track, 10 px left padding and max 100,
        // progress 34 lands at 10 + 300 × 34 / 100 = 112.
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * progress / bar.max.toFloat()
        // A down and an up at the same point move the thumb there, like a tap, with no drag in
        // between.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, x, bar.height / 2f, 0)) }
    }

    private fun text(screen: VolumesActivity, id: Int) = screen.view<TextView>(id).text.toString()

    /** The equaliser as shown: per band its gain and name. */
    private fun bands(screen: VolumesActivity) = texts(screen.view(R.id.bands)).filter { it != "dB" }

    /** The Volumes of each volumes_zone set the controller received. */
    private fun sets(): List<Pair<JsonObject, JsonObject>> = stand.sent("volumes_zone").filter { it.has("Volumes") }
        .map { it to JsonParser.parseString(it.get("Volumes").asString).asJsonObject }

    /**
     * Reads the master volume's gain from the decoded body.
     */
    private fun masterGain(set: Pair<JsonObject, JsonObject>) = set.second.getAsJsonObject("volume").get("gain").asInt

    /**
     * Bands are keyed by their index as a string, so band 0 is read from key "0".
     */
    private fun bandGain(set: Pair<JsonObject, JsonObject>, band: Int) = set.second.getAsJsonObject("bands").getAsJsonObject("$band").get("gain").asInt

    @Test
    fun aVolumeABandAndAPresetReachTheControllerAndAreReadBack() {
        val ip = stand.logIn()
        val screen = volumesFor(ip, "Ground floor", "Hall")
        // On first load the master shows -11 dB, and the 30Hz and 60Hz bands are flat.
        assertEquals("-11 dB", text(screen, R.id.currentVolume))
        assertEquals(listOf("0", "30Hz", "0", "60Hz"), bands(screen).take(4))
        waitUntil { text(screen, R.id.presets) == "Default" }

        // volume01 is the 30Hz band's bar: progress 11 lifts it to 1, as the next line shows.
        touch(screen.view(R.id.volume01), 11)
        assertEquals(listOf("1", "30Hz"), bands(screen).take(2))
        screen.view<View>(R.id.presets).performClick()
        // Preset item 14 is the one later read back as Rock.
        latestDialog().listView.performItemClick(null, 14, 14)
        // Progress 34 on the master bar reads -6 dB.
        touch(screen.view(R.id.volume), 34)
        assertEquals("-6 dB", text(screen, R.id.currentVolume))
        // Once the last set has sent -6 and the small spinner is gone, the status icon must be the
        // check.
        waitUntil { sets().lastOrNull()?.let(::masterGain) == -6 && !screen.view<View>(R.id.miniProgress).isShown }
        assertEquals(R.drawable.check, shadowOf(screen.view<ImageView>(R.id.miniStatus).drawable).createdFromResId)
        // The first set is the band move, with band 0 at gain 1.
        assertEquals(1, bandGain(sets().first(), 0))
        // The last set has Zones 1 and Type 0, the normal channel for Hall.
        assertEquals(listOf("1", "0"), sets().last().first.let { listOf(it.get("Zones").asString, it.get("Type").asString) })

        val again = volumesFor(ip, "Hall")
        assertEquals("-6 dB", text(again, R.id.currentVolume))
        // The Rock preset's bands read back as 5, 3 and -3 dB.
        assertEquals(listOf("5", "30Hz", "3", "60Hz", "-3", "125Hz"), bands(again).take(6))
        waitUntil { text(again, R.id.presets) == "Rock" }

        again.view<View>(R.id.mute).performClick()
        // Mute shows -80 dB with the minimum label Off, and sends -80.
        assertEquals(listOf("-80 dB", "Off"), listOf(text(again, R.id.currentVolume), text(again, R.id.minVolume)))
        waitUntil { masterGain(sets().last()) == -80 }
        again.view<View>(R.id.zonesGroups).performClick()
        assertEquals("Groups\n--\n\nZones\nHall", texts(latestDialog().window!!.decorView).first())
        again.view<View>(R.id.sceneChange).performClick()
        latestDialog().listView.performItemClick(null, 1, 1)
        // Scene item 1 is Night, whose volume reads back as -11 dB.
        waitUntil { text(again, R.id.sceneChange) == "Night" && text(again, R.id.currentVolume) == "-11 dB" }

        OptimusPreferences.demoMode = true
        val demo = volumesFor("DEMO", "Zone 1")
        assertEquals("-11 dB", text(demo, R.id.currentVolume))
        // Demo data gives the first band a gain of 4.
        assertEquals(listOf("4", "30Hz"), bands(demo).take(2))
    }

    @Test
    fun theEmergencyChannelOpensOnlyWithTheAccountsPin() {
        val ip = stand.logIn()
        val screen = volumesFor(ip, "Hall")
        val digits = listOf(R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9)
        // Opens the emergency tab, types the digits and taps OK. Every PIN used here has four
        // digits, so the display shows four asterisks.
        fun enter(pin: String) {
            screen.view<View>(R.id.emergencyTab).performClick()
            waitUntil { screen.view<View>(R.id.cardPin).isShown }
            // it - '0' turns a digit character into its index in digits.
            pin.forEach { screen.view<View>(digits[it - '0']).performClick() }
            assertEquals("****", text(screen, R.id.pinNumber))
            screen.view<View>(R.id.btnOk).performClick()
        }
        // Moves the master bar and returns the Type of the new set. Comparing counts makes sure a
        // newer request is the one read.
        fun typeOfASet(progress: Int): String {
            val before = sets().size
            touch(screen.view(R.id.volume), progress)
            waitUntil { sets().size > before }
            return sets().last().first.get("Type").asString
        }

        enter("1235")
        val refusal = latestDialog()
        // A wrong PIN brings up a refusal dialog and leaves the screen on the normal channel, so
        // the next set sends Type 0.
        assertEquals(listOf("Wrong PIN", "The PIN is not correct."), texts(refusal.window!!.decorView).take(2))
        refusal.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("0", typeOfASet(35))

        enter("1234")
        // A total of 3 + 1 + 3 volumes_zone requests together with a hidden PIN card marks the
        // emergency channel as loaded.
        waitUntil { stand.sent("volumes_zone").size == 3 + 1 + 3 && !screen.view<View>(R.id.cardPin).isShown }
        // On the emergency channel, sets carry Type 2.
        assertEquals("2", typeOfASet(20))

        OptimusPreferences.emergencyEnabled = false
        // When emergencyEnabled is off, the tab is not shown.
        assertFalse(volumesFor(ip, "Hall").view<View>(R.id.emergencyTab).isShown)
    }
}

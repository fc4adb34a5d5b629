package com.alletia.optimus.activities

import android.view.View
import android.widget.ImageView
import com.alletia.optimus.ControllerRule
import com.alletia.optimus.R
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.launch
import com.alletia.optimus.view
import com.alletia.optimus.waitUntil
import com.google.gson.JsonParser
import kotlin.math.roundToInt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pro.usura.usuraknob.KnobView

/**
 * Runs on a fixed 360 by 900 dp screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h900dp")
class AttenuationActivityTest {
    @get:Rule
    val stand = ControllerRule()

    /** The screen the picker for attenuation starts with [names] picked, once loaded. */
    private fun attenuationFor(ip: String, vararg names: String) =
        launch<AttenuationActivity>(pick(ip, TARGET_ATTENUATION, *names)).also { screen -> waitUntil { !screen.view<View>(R.id.progress).isShown } }

    /** The step the knob points at. */
    private fun step(screen: AttenuationActivity) =
        ((KnobView::class.java.getDeclaredField("angle").apply { isAccessible = true }.getFloat(screen.view(R.id.knob)) - 60) / 48).roundToInt()

    /** The attenuations the controller was sent: per set its zones, scene, type and step. */
    private fun sets() = stand.sent("volumes_zone").filter { it.has("Volumes") }.map {
        // Volumes is JSON inside a string, so it is parsed again to reach volume.gain; each entry
        // lists Zones, SceneId, Type and that gain.
        listOf(it.get("Zones").asString, it.get("SceneId").asString, it.get("Type").asString,
            JsonParser.parseString(it.get("Volumes").asString).asJsonObject.getAsJsonObject("volume").get("gain").asString)
    }

    @Test
    fun aStepIsSentASecondAfterTheKnobStopsAndReadBack() {
        val ip = stand.logIn()
        val screen = attenuationFor(ip, "Hall")
        assertEquals(0, step(screen))
        // Tapping num3 turns the knob to step 3.
        screen.view<View>(R.id.num3).performClick()
        waitUntil { step(screen) == 3 }
        val turned = System.currentTimeMillis()
        waitUntil { sets().isNotEmpty() }
        // The set is held until about a second after the knob stops; checking for 900 ms leaves
        // room for the looper's 10 ms steps.
        assertTrue(System.currentTimeMillis() - turned >= 900)
        // One set: Zones 1, SceneId 0, Type 3, gain 3.
        assertEquals(listOf(listOf("1", "0", "3", "3")), sets())
        waitUntil { !screen.view<View>(R.id.miniProgress).isShown }
        // Once the controller has answered, the mini progress hides and the status shows the check
        // drawable.
        assertEquals(R.drawable.check, shadowOf(screen.view<ImageView>(R.id.miniStatus).drawable).createdFromResId)

        // A second screen opened later shows step 3, read back from the controller.
        val again = attenuationFor(ip, "Hall")
        waitUntil { step(again) == 3 }
        // Mute on the first screen sends gain 0, and the second screen follows within 8 seconds.
        screen.view<View>(R.id.mute).performClick()
        waitUntil { sets().size == 2 }
        assertEquals(listOf("1", "0", "3", "0"), sets().last())
        waitUntil(8) { step(again) == 0 }

        // Demo mode's Zone 1 starts at step 3.
        OptimusPreferences.demoMode = true
        val demo = attenuationFor("DEMO", "Zone 1")
        waitUntil { step(demo) == 3 }
    }
}

/*
 * Drives the background-music flow through Robolectric against the controller that ControllerRule
 * runs. Each test logs in, opens ZonesActivity for BGM, ticks rows and follows the screens that
 * the action and secondary buttons start. The helpers depend on order: zonesScreen waits until the
 * zone list is loaded, bgmScreen can then tick rows and waits for the source list, and play can
 * then tap a source. Requests the controller received are read back through stand.sent and
 * compared as JSON text, so the field order and values of the music request are part of what is
 * checked.
 */
package com.alletia.optimus.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alletia.optimus.ControllerRule
import com.alletia.optimus.R
import com.alletia.optimus.adapters.MusicSourceAdapter
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.datamanager.model.Equipment
import com.alletia.optimus.latestDialog
import com.alletia.optimus.launch
import com.alletia.optimus.nextStarted
import com.alletia.optimus.texts
import com.alletia.optimus.view
import com.alletia.optimus.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Background music and what plays where, reached from the zones screen (destination 1) as the menu
 * opens it, against the stand-in controller and in demo mode.
 */
@RunWith(RobolectricTestRunner::class)
class BgmTest {
    /**
     * The controller behind this rule is shared by every helper, and its log of sent requests is
     * what the assertions inspect.
     */
    @get:Rule
    val stand = ControllerRule()

    /** The zones screen for background music, with its list loaded. */
    private fun zonesScreen(ip: String): ZonesActivity {
        // The extras match what the menu passes: an Equipment for the address, and KEY_DESTINATION
        // set to BGM, which decides the screen the action button starts.
        val intent = Intent(RuntimeEnvironment.getApplication(), ZonesActivity::class.java)
            .putExtra("equipment", Equipment(ip, "PA controller", 1)).putExtra(KEY_DESTINATION, BGM)
        // Rows can be clicked only once the adapter has items, so the screen is returned only
        // after the list has loaded.
        return launch<ZonesActivity>(intent).also { zones -> waitUntil { zones.adapter.items.isNotEmpty() } }
    }

    /** Ticks the rows named [names] on the zones screen and opens the music screen with them. */
    private fun bgmScreen(zones: ZonesActivity, vararg names: String): BgmActivity {
        val list = zones.view<RecyclerView>(R.id.list)
        // Each name must match exactly one visible child, because single throws if a name is
        // missing or appears in more than one row.
        names.forEach { name -> (0 until list.childCount).map { list.getChildAt(it) }.single { name in texts(it) }.performClick() }
        zones.view<View>(R.id.action).performClick()
        // nextStarted takes the intent that the action button fired. Waiting for sources keeps
        // play from looking for rows that are not there yet.
        return launch<BgmActivity>(nextStarted()).also { bgm -> waitUntil { sources(bgm).isNotEmpty() } }
    }

    private fun sources(bgm: BgmActivity) = (bgm.view<RecyclerView>(R.id.list).adapter as MusicSourceAdapter).items

    /** Taps the source row named [name]. */
    private fun play(bgm: BgmActivity, name: String) {
        // The row must match on its whole text list, not by containment, so a source row has to
        // show the name and nothing else.
        val list = bgm.view<RecyclerView>(R.id.list)
        (0 until list.childCount).map { list.getChildAt(it) }.single { texts(it) == listOf(name) }.performClick()
    }

    /** The status screen from the zones screen's secondary button, once loaded. */
    private fun statusScreen(zones: ZonesActivity): BgmStatusActivity {
        zones.view<View>(R.id.secondaryAction).performClick()
        // The progress view stays visible while the status loads. Once it is hidden, either the
        // content or the no-data text is ready to read.
        return launch<BgmStatusActivity>(nextStarted()).also { status -> waitUntil { !status.view<View>(R.id.progress).isShown } }
    }

    /**
     * Joins the list content and the no-data text, so one list covers both a filled status and an
     * empty one.
     */
    private fun shown(activity: Activity) = texts(activity.view(R.id.scrollContent)) + texts(activity.view(R.id.nodata))

    @Test
    fun aSourceStartedOnTwoZonesShowsInTheStatusUnderThemAndStopClearsIt() {
        val zones = zonesScreen(stand.logIn())
        val bgm = bgmScreen(zones, "Hall", "Offices")
        // When no group is ticked, the groups part of the header reads --.
        assertEquals("Groups\n--\n\nZones\nHall, Offices", bgm.view<TextView>(R.id.zonesGroups).text.toString())
        assertEquals(listOf("USB player", "Radio", "Aux input"), sources(bgm).map { it.Name })
        play(bgm, "USB player")
        // A successful start closes the music screen, so finishing signals that the request was
        // accepted.
        waitUntil { bgm.isFinishing }
        // Hall and Offices go out as zone ids 1 and 2, with source 3 and operation code 1, exactly
        // as the controller logged them.
        assertEquals("""[{"zoneList":[1,2],"groupList":[],"idSource":3,"operationCode":1}]""", stand.sent("music").toString())

        val status = statusScreen(zones)
        assertEquals(listOf("USB player", "Zone 1", "Zone 2"), shown(status))
        val stopping = bgmScreen(zones, "Hall", "Offices")
        stopping.view<View>(R.id.stop).performClick()
        waitUntil { stopping.isFinishing }
        // Stop sends one more music request, and its idSource is -1.
        assertEquals(-1, stand.sent("music").last().get("idSource").asInt)
        // After the stop the status list empties, and only the no_data string is left.
        waitUntil { shown(status) == listOf(status.getString(R.string.no_data)) }

        // Demo mode with the DEMO address serves its own data instead of the controller's: four
        // sources and one playing entry on Zone 1.
        OptimusPreferences.demoMode = true
        val demo = zonesScreen("DEMO")
        assertEquals(4, sources(bgmScreen(demo, "Zone 1")).size)
        assertEquals(listOf("PC - Music 1", "Zone 1"), shown(statusScreen(demo)))
    }

    @Test
    fun zonesInErrorShowTheErrorDialogAndAStatusThatCannotLoadCloses() {
        val zones = zonesScreen(stand.logIn())
        val bgm = bgmScreen(zones, "Canteen")
        play(bgm, "Aux input")
        // Playing on Canteen brings up the generic error dialog, and the music screen stays open.
        assertEquals(bgm.getString(R.string.generic_error), latestDialog().findViewById<TextView>(android.R.id.message)!!.text)
        assertFalse(bgm.isFinishing)

        // Once the controller is stopped, the status screen cannot load and finishes by itself.
        stand.controller.stop()
        bgm.view<View>(R.id.status).performClick()
        val status = launch<BgmStatusActivity>(nextStarted())
        waitUntil { status.isFinishing }
    }
}

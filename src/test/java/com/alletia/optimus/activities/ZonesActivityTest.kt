/*
 * Covers ZonesActivity, the picker of zones and groups, and provides the openPicker and pick
 * helpers that VolumesActivityTest also calls. openPicker launches the picker with an Equipment
 * and a destination. pick ticks the named rows, presses the action and returns the intent the
 * picker started, which carries the equipment plus the zones and groups as JSON. The tests check
 * row order, busy and ready status as the controller's state changes, search and the groups
 * filter, the intent for each destination, the account's filters and permissions, and the error
 * path when the controller is down.
 */
package com.alletia.optimus.activities

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.alletia.optimus.ControllerRule
import com.alletia.optimus.R
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.controller.StandInController
import com.alletia.optimus.datamanager.Datamanager
import com.alletia.optimus.datamanager.model.Equipment
import com.alletia.optimus.datamanager.model.Group
import com.alletia.optimus.datamanager.model.Zone
import com.alletia.optimus.latestDialog
import com.alletia.optimus.launch
import com.alletia.optimus.nextStarted
import com.alletia.optimus.texts
import com.alletia.optimus.view
import com.alletia.optimus.waitUntil
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The zone picker as a menu tile opens it, for [destination]. */
internal fun openPicker(ip: String, destination: Int): ZonesActivity = launch(
    Intent(RuntimeEnvironment.getApplication(), ZonesActivity::class.java)
        .putExtra("equipment", Equipment(ip, "PA controller", 1)).putExtra("destination", destination)
)

/**
 * single fails when no row or more than one row contains the name, so names must be unique among
 * the visible rows.
 */
private fun row(list: RecyclerView, name: String) = (0 until list.childCount).map(list::getChildAt).single { name in texts(it) }

/** Picks the rows named [names] in the picker for [destination], then its action: the intent the app starts. */
internal fun pick(ip: String, destination: Int, vararg names: String): Intent {
    val picker = openPicker(ip, destination)
    val list = picker.view<RecyclerView>(R.id.list)
    // Rows arrive asynchronously, and waiting for any child keeps row from failing on an empty
    // list.
    waitUntil { list.childCount > 0 }
    names.forEach { row(list, it).performClick() }
    picker.view<View>(R.id.action).performClick()
    // Returns the intent without launching it, so the caller decides whether to start the target.
    return nextStarted()
}

/**
 * The zone and group picker that the Volumes, BGM, Prerecorded, Live and Attenuation tiles open.
 * The screen is tall enough for every row.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h900dp")
class ZonesActivityTest {
    @get:Rule
    val stand = ControllerRule()

    /**
     * count is the number of laid-out children, not of texts: each group row shows Group above its
     * name, so six rows give eight texts.
     */
    private fun rows(screen: ZonesActivity, count: Int): RecyclerView =
        screen.view<RecyclerView>(R.id.list).also { list -> waitUntil { list.childCount == count } }

    /**
     * Status is read from the drawable's resource id, such as status_ready or status_busy.
     */
    private fun status(row: View) = shadowOf(row.view<ImageView>(R.id.status).drawable).createdFromResId

    /** Restarts the stand-in with the account changed, and logs in to it. */
    private fun logInAs(change: (JsonObject) -> Unit): String {
        stand.controller.stop()
        // The account has to change before the controller starts, so the running one is stopped
        // and a new one is started with the edited data.
        stand.controller = StandInController(StandInController.loadData().also { change(it.getAsJsonObject("account")) }).start()
        return stand.logIn()
    }

    @Test
    fun groupsThenZonesWithTheirStateSearchFilterAndEachDestination() {
        val ip = stand.logIn()
        val screen = openPicker(ip, VOLUMES)
        val list = rows(screen, 6)
        // Groups are listed before zones.
        assertEquals(listOf("Group", "Ground floor", "Group", "Everywhere", "Hall", "Offices", "Canteen", "Car park"), texts(list))
        assertEquals(R.drawable.status_ready, status(row(list, "Canteen")))
        // Starting a prerecorded message on Canteen makes the controller report that zone busy,
        // and the open list picks this up.
        Datamanager.startPrerecorded(ip, listOf(Zone(3, "Canteen", 0, 255, -1, "", 0, 0)), emptyList(), listOf(1), false) { _, _, _ -> }
        waitUntil { status(row(list, "Canteen")) == R.drawable.status_busy }
        // Hall is not affected and stays ready.
        assertEquals(R.drawable.status_ready, status(row(list, "Hall")))

        screen.view<EditText>(R.id.search).setText("car")
        // Search ignores case, so car matches Car park.
        waitUntil { texts(list).size == 1 }
        assertEquals(listOf("Car park"), texts(list))
        screen.view<EditText>(R.id.search).setText("")
        screen.view<View>(R.id.filter).performClick()
        // Filter item 1 limits the list to groups, and the filter label then reads Groups.
        latestDialog().listView.performItemClick(null, 1, 1)
        waitUntil { texts(list).size == 4 }
        assertEquals(listOf("Group", "Ground floor", "Group", "Everywhere"), texts(list))
        assertEquals("Groups", screen.view<TextView>(R.id.filter).text)

        screen.view<View>(R.id.action).performClick()
        // Pressing the action with nothing ticked shows the select-one message.
        assertEquals(screen.getString(R.string.zones_select_one), texts(latestDialog().window!!.decorView).first())

        // For attenuation, only Ground floor and its zones Hall and Offices are offered.
        assertEquals(listOf("Group", "Ground floor", "Hall", "Offices"), texts(rows(openPicker(ip, TARGET_ATTENUATION), 3)))
        val targets = mapOf(
            VOLUMES to VolumesActivity::class, BGM to BgmActivity::class, PRERECORDED to PreRecordedActivity::class,
            RECORD to LiveRecordActivity::class, TARGET_ATTENUATION to AttenuationActivity::class
        )
        // Each destination starts its own activity, but the extras are the same every time.
        targets.forEach { (destination, target) ->
            val intent = pick(ip, destination, "Ground floor", "Offices")
            assertEquals(target.java.name, intent.component!!.className)
            assertEquals(ip, (intent.getSerializableExtra("equipment") as Equipment).ip)
            // Ticked zones go out as JSON, and Offices is the only zone ticked.
            assertEquals(listOf("Offices"), Gson().fromJson<List<Zone>>(intent.getStringExtra("zones"), object : TypeToken<List<Zone>>() {}.type).map { it.Name })
            // The ticked group carries its zone list [1, 2].
            assertEquals(listOf(listOf(1, 2)), Gson().fromJson<List<Group>>(intent.getStringExtra("groups"), object : TypeToken<List<Group>>() {}.type).map { it.ZoneList })
        }
        // The BGM picker's secondary button opens the status screen.
        openPicker(ip, BGM).view<View>(R.id.secondaryAction).performClick()
        assertEquals(BgmStatusActivity::class.java.name, nextStarted().component!!.className)

        OptimusPreferences.demoMode = true
        // Demo mode lists its own groups and zones, in the same six-row layout.
        assertEquals(listOf("Group", "Group 1", "Group", "Group All", "Zone 1", "Zone 2", "Zone 3", "Zone 4"), texts(rows(openPicker("DEMO", VOLUMES), 6)))
    }

    @Test
    fun aZoneTickedWhileBusyKeepsItsTickWhenItTurnsReady() {
        val ip = stand.logIn()
        Datamanager.startPrerecorded(ip, listOf(Zone(3, "Canteen", 0, 255, -1, "", 0, 0)), emptyList(), listOf(1), false) { _, _, _ -> }
        val screen = openPicker(ip, VOLUMES)
        val list = rows(screen, 6)
        waitUntil { status(row(list, "Canteen")) == R.drawable.status_busy }
        // Canteen is ticked while busy. Stopping message 1 turns it ready, and the tick must
        // survive the change.
        row(list, "Canteen").performClick()
        Datamanager.stopMessage(ip, 1)
        waitUntil { status(row(list, "Canteen")) == R.drawable.status_ready }
        assertEquals(R.drawable.circle_selected, shadowOf(row(list, "Canteen").view<ImageView>(R.id.check).drawable).createdFromResId)
        screen.view<View>(R.id.action).performClick()
        // The started intent carries Canteen's id 3.
        assertEquals(listOf(3), Gson().fromJson<List<Zone>>(nextStarted().getStringExtra("zones"), object : TypeToken<List<Zone>>() {}.type).map { it.Id })
    }

    @Test
    fun theAccountsFiltersLimitTheRowsAndMayFixTheKind() {
        // With zonesFilter and groupsFilter on and zonesAllowed set to 1 to 3, the Everywhere
        // group and Car park are hidden.
        logInAs { it.addProperty("zonesFilter", 1); it.addProperty("groupsFilter", 1); it.add("zonesAllowed", JsonParser.parseString("[1, 2, 3]")) }
        assertEquals(listOf("Group", "Ground floor", "Hall", "Offices", "Canteen"), texts(rows(openPicker(stand.controller.address, VOLUMES), 6)))

        // 1279 or 512 adds the 512 bit to 1279, giving 1791. With it the picker shows only groups
        // and the filter cannot be changed.
        logInAs { it.addProperty("permissions", 1279 or 512) }
        val groupsOnly = openPicker(stand.controller.address, VOLUMES)
        assertEquals(listOf("Group", "Ground floor", "Group", "Everywhere"), texts(rows(groupsOnly, 6)))
        assertEquals("Groups", groupsOnly.view<TextView>(R.id.filter).text)
        val shown = ShadowDialog.getLatestDialog()
        groupsOnly.view<View>(R.id.filter).performClick()
        // Tapping the filter opens no new dialog, so the latest dialog is still the same object.
        assertTrue(ShadowDialog.getLatestDialog() === shown)
    }

    @Test
    fun noZonesShowsTheConnectionErrorAndCloses() {
        val ip = stand.logIn()
        stand.controller.stop()
        val screen = openPicker(ip, VOLUMES)
        val dialog = latestDialog()
        // With the controller stopped, loading the list fails, and the dialog names the address.
        assertEquals(screen.getString(R.string.connection_error, ip), texts(dialog.window!!.decorView).first())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming the dialog closes the picker.
        waitUntil { screen.isFinishing }
    }
}

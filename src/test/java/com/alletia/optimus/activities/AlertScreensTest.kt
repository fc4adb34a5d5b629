package com.alletia.optimus.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.alletia.optimus.ControllerRule
import com.alletia.optimus.R
import com.alletia.optimus.adapters.AlarmAdapter
import com.alletia.optimus.adapters.MenuAdapter
import com.alletia.optimus.await
import com.alletia.optimus.classes.OptimusPreferences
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

/**
 * The alarms, active messages and emergency screens, opened from their menu tiles, against the
 * stand-in controller and in demo mode.
 */
@RunWith(RobolectricTestRunner::class)
class AlertScreensTest {
    /**
     * A new controller is started before each test and stopped after it, so one test's commands
     * never show up in another's.
     */
    @get:Rule
    val stand = ControllerRule()

    /** Opens the main menu for [ip] and taps the tile labelled [label]; returns the screen it starts. */
    private fun <T : Activity> openTile(ip: String, label: Int): T {
        // MainActivity gets the equipment for ip in its "equipment" extra.
        val main = launch<MainActivity>(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("equipment", Equipment(ip, "PA controller", 1)))
        val adapter = main.view<RecyclerView>(R.id.list).adapter as MenuAdapter
        // The menu fills in asynchronously, and single below would fail on an empty list.
        waitUntil { adapter.items.isNotEmpty() }
        // Runs the tile's action directly; single throws unless exactly one tile has that label.
        adapter.items.single { it.label == label }.action()
        // Robolectric only records the started intent, so the screen is created and resumed here.
        return launch(nextStarted())
    }

    /** The row at [position] of [list], scrolled into view. */
    private fun row(list: RecyclerView, position: Int): View {
        // Only rows near the visible area get a view holder, so the list is scrolled first and the
        // holder awaited; positions off screen would otherwise give null.
        list.scrollToPosition(position)
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Presses the positive button of the latest dialog once it is showing.
     */
    private fun confirm() = latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    @Test
    fun alarmsAreShownMarkedReadThenMutedAndReset() {
        // Read marks depend on the user set here, as the operator screen below checks.
        val ip = stand.logIn()
        OptimusPreferences.user = "admin"
        var alarms = openTile<AlarmsActivity>(ip, R.string.menu_alarms)
        var rows = alarms.view<RecyclerView>(R.id.list)
        val reset = alarms.view<View>(R.id.resetAlarm)
        val mute = alarms.view<View>(R.id.mute)
        waitUntil { rows.adapter!!.itemCount == 2 }
        assertEquals(listOf("Amplifier 1", "06/05/2020", "AMPLIFIER", "Channel 2 error", "Mark as read"), texts(row(rows, 0)))
        // Reset and mute stay disabled while the alarms are unread.
        assertFalse(reset.isEnabled || mute.isEnabled)
        (0..1).forEach { row(rows, it).view<View>(R.id.markRead).performClick() }
        // Both buttons enable once both rows are marked read.
        waitUntil { reset.isEnabled && mute.isEnabled }
        assertEquals("Read", texts(row(rows, 1)).last())
        OptimusPreferences.user = "operator"
        // A second screen with the same intent for another user: admin's read marks don't carry
        // over, so its last row still offers Mark as read.
        val othersScreen = Robolectric.buildActivity(AlarmsActivity::class.java, alarms.intent).setup()
        val others = othersScreen.get().view<RecyclerView>(R.id.list)
        // Waits for readAlerts as well as the rows, so the texts checked reflect the loaded read
        // marks.
        waitUntil { (others.adapter as AlarmAdapter).readAlerts != null && others.adapter!!.itemCount == 2 }
        assertEquals("Mark as read", texts(row(others, 1)).last())
        // Leaving that screen stops its polling and its observers (its unread alarms would unmute).
        othersScreen.pause().stop()
        // Back to admin, whose alarms are all read, before muting.
        OptimusPreferences.user = "admin"
        mute.performClick()
        // Muting sends mute_buzzer and leaves the mute button disabled.
        waitUntil { stand.sent("mute_buzzer").isNotEmpty() }
        assertFalse(mute.isEnabled)
        reset.performClick()
        // Reset sends reset_alarms and empties the list, after which both buttons are disabled
        // again.
        waitUntil { stand.sent("reset_alarms").isNotEmpty() && rows.adapter!!.itemCount == 0 }
        assertFalse(reset.isEnabled || mute.isEnabled)

        // Demo mode serves its own data under "DEMO": four alarms, the last from IP Audio Matrix
        // 2.
        stand.logInDemo()
        alarms = openTile("DEMO", R.string.menu_alarms)
        rows = alarms.view(R.id.list)
        waitUntil { rows.adapter!!.itemCount == 4 }
        (0..3).forEach { row(rows, it).view<View>(R.id.markRead).performClick() }
        waitUntil { alarms.view<View>(R.id.resetAlarm).isEnabled && alarms.view<View>(R.id.mute).isEnabled }
        assertEquals("IP Audio Matrix 2", texts(row(rows, 3)).first())
    }

    @Test
    fun anActiveMessageIsStoppedFromTheListAndFromTheDetail() {
        val ip = stand.logIn()
        // Starts a prerecorded message in zone Hall through the Datamanager and waits for its
        // result; only the groups differ between calls.
        val start = { groups: List<Group> -> await<Boolean> { done -> Datamanager.startPrerecorded(ip, listOf(Zone(1, "Hall", 0, 255, -1, "", 0, 0)), groups, listOf(2, 1), true) { ok, _, _ -> done(ok) } } }
        start(listOf(Group(1, "Ground floor", listOf(1, 2), emptyList())))
        var active = openTile<ActiveMessageActivity>(ip, R.string.menu_activemessages)
        var rows = active.view<RecyclerView>(R.id.list)
        waitUntil { rows.childCount == 1 }
        // The first message started has id 1 and the second id 2, as the stop commands below
        // check.
        assertEquals(listOf("1", "Prerecorded", "Playing", "Prerecorded", "Stop"), texts(rows.getChildAt(0)))
        // Stopping from the row asks for confirmation, and the stop command carries the message id
        // as MsgId.
        rows.getChildAt(0).view<View>(R.id.stop).performClick()
        confirm()
        // The emptied list shows the nodata view.
        waitUntil { rows.childCount == 0 && active.view<View>(R.id.nodata).isShown }
        assertEquals(listOf("1"), stand.sent("stop").map { it.get("MsgId").asString })

        // Started with no groups, so the detail shows "--" under Groups.
        start(emptyList())
        waitUntil { rows.childCount == 1 }
        // Tapping the row body, not its stop button, opens the detail screen.
        rows.getChildAt(0).view<View>(R.id.constraint).performClick()
        var detail = launch<ActiveMessageDetailActivity>(nextStarted())
        assertEquals(listOf("2", "Type", "Prerecorded", "Input", "Prerecorded", "Priority", "3", "Status", "Playing", "Zones", "Zone 1", "Groups", "--",
            "Message (one of several)", "Closing", "Playback", "Repetitions", "1", "Delay before start", "1", "Delay between repetitions", "1", "Stop"),
            texts(detail.window.decorView))
        // Stopping from the detail sends stop for id 2 and closes the screen.
        detail.view<View>(R.id.stop).performClick()
        confirm()
        waitUntil { stand.sent("stop").size == 2 }
        assertEquals("2", stand.sent("stop").last().get("MsgId").asString)
        assertTrue(detail.isFinishing)

        stand.logInDemo()
        active = openTile("DEMO", R.string.menu_activemessages)
        rows = active.view(R.id.list)
        waitUntil { rows.childCount == 2 }
        // The demo's second message is live and shows no stop button.
        assertEquals(listOf("2581389", "Live", "Playing", "Music"), texts(rows.getChildAt(1)).take(4))
        assertFalse(rows.getChildAt(1).view<View>(R.id.stop).isShown)
        rows.getChildAt(0).view<View>(R.id.constraint).performClick()
        detail = launch(nextStarted())
        // Entries 10 to 14 run from the last zone to the message name.
        assertEquals(listOf("Zone 3", "Groups", "--", "Message (one of several)", "message_01"), texts(detail.window.decorView).subList(10, 15))
        detail.view<View>(R.id.stop).performClick()
        confirm()
        waitUntil { detail.isFinishing }
    }

    @Test
    fun aWrongPinIsRefusedAndTheRightOneRaisesTheEmergencyThenResetsIt() {
        val ip = stand.logIn()
        var screen = openTile<EmergencyControlActivity>(ip, R.string.menu_emergency)
        val digits = listOf(R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9)
        // Taps button, waits for the PIN card, enters pin digit by digit through the digits table
        // and confirms with OK.
        fun press(button: Int, vararg pin: Int) {
            screen.view<View>(button).performClick()
            waitUntil { screen.view<View>(R.id.cardPin).isShown }
            pin.forEach { screen.view<View>(digits[it]).performClick() }
            screen.view<View>(R.id.btnOk).performClick()
        }
        // Keeps only non-empty texts, since some views in the layout show empty text.
        val shown = { texts(screen.view(R.id.constraint)).filter { it != "" } }
        assertEquals(listOf("Emergency control", "Emergency"), shown())
        press(R.id.emergency, 9, 9, 9, 9)
        // A wrong PIN opens a Wrong PIN dialog and sends no emergency command.
        assertEquals("Wrong PIN", latestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        confirm()
        assertTrue(stand.sent("emergency").isEmpty())
        press(R.id.emergency, 1, 2, 3, 4)
        // The right PIN raises the emergency: Warning, Evacuation and Reset appear, and the
        // emergency button is disabled with a red background.
        waitUntil { screen.view<View>(R.id.reset).isShown }
        assertEquals(listOf("Emergency control", "Emergency", "Warning", "Evacuation", "Reset"), shown())
        assertFalse(screen.view<View>(R.id.emergency).isEnabled)
        assertEquals(R.drawable.black_trans_bg_red, shadowOf(screen.view<View>(R.id.emergency).background).createdFromResId)
        // Reset takes the same PIN; the controller sees emergency Type 1 to raise and 0 to reset.
        press(R.id.reset, 1, 2, 3, 4)
        waitUntil { !screen.view<View>(R.id.reset).isShown && screen.view<View>(R.id.emergency).isEnabled }
        assertEquals(listOf("1", "0"), stand.sent("emergency").map { it.get("Type").asString })

        stand.logInDemo()
        screen = openTile("DEMO", R.string.menu_emergency)
        press(R.id.emergency, 1, 2, 3, 4)
        waitUntil { screen.view<View>(R.id.reset).isShown }
        assertFalse(screen.view<View>(R.id.emergency).isEnabled)
    }

}

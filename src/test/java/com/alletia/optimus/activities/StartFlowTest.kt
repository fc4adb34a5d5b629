/*
 * Walks through the first screens against the rule's controller: typing an address and account
 * into StartActivity, picking from MachineListActivity, and reading the menu that MainActivity
 * builds. The rule adds an Annex equipment in area 2 to the account, which is why the list has two
 * rows. logIn fills the three fields and taps start, and menu waits for MenuAdapter to fill before
 * any label or the alarms badge is read. Other tests cover demo mode with a language choice,
 * retrying a failed login from the list, and the standby and disconnect buttons.
 */
package com.alletia.optimus.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.alletia.optimus.ControllerRule
import com.alletia.optimus.R
import com.alletia.optimus.adapters.MenuAdapter
import com.alletia.optimus.classes.MenuItem
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.datamanager.OptimusAuth
import com.alletia.optimus.datamanager.model.Equipment
import com.alletia.optimus.latestDialog
import com.alletia.optimus.launch
import com.alletia.optimus.launchApp
import com.alletia.optimus.nextStarted
import com.alletia.optimus.texts
import com.alletia.optimus.view
import com.alletia.optimus.waitUntil
import com.google.gson.JsonParser
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The first screens: log in, demo mode, the equipment list, the main menu and the forced logout.
 */
@RunWith(RobolectricTestRunner::class)
class StartFlowTest {
    @get:Rule
    val stand = ControllerRule { data ->
        data.getAsJsonObject("account").getAsJsonArray("equips").add(JsonParser.parseString("""{"name": "Annex", "area": 2}"""))
    }

    /**
     * The username is always admin, so only the password decides whether the login succeeds.
     */
    private fun logIn(start: StartActivity, password: String) {
        start.view<EditText>(R.id.ip).setText(stand.controller.address)
        start.view<EditText>(R.id.username).setText("admin")
        start.view<EditText>(R.id.password).setText(password)
        start.view<View>(R.id.start).performClick()
    }

    /**
     * Waits for the adapter to fill, because the menu items arrive after the controller answers.
     */
    private fun menu(main: Activity): List<MenuItem> {
        val adapter = main.view<RecyclerView>(R.id.list).adapter as MenuAdapter
        waitUntil { adapter.items.isNotEmpty() }
        return adapter.items
    }

    private fun menuLabels(main: Activity) = menu(main).map { main.getString(it.label) }

    /**
     * single fails if the alarms entry is missing or appears twice.
     */
    private fun alarmsBadge(main: Activity) = menu(main).single { it.label == R.string.menu_alarms }.badge

    @Test
    fun typedControllerAndAccountReachTheEquipmentListAndTheMenu() {
        val start = launchApp<StartActivity>()
        assertEquals("v1.0.12.2024041010", start.view<TextView>(R.id.version).text)
        logIn(start, "admin")
        val list = launch<MachineListActivity>(nextStarted())
        val rows = list.view<RecyclerView>(R.id.equipmentList)
        // There are two rows: the account's own equipment and the added Annex.
        waitUntil { rows.childCount == 2 }
        // The Annex row shows its name, the controller address it shares, and its area as Area 2.
        assertEquals(listOf("Annex", stand.controller.address, "Area 2"), texts(rows.getChildAt(1)))
        // A successful login stores the typed address in preferences.
        assertEquals(stand.controller.address, OptimusPreferences.ip)

        rows.getChildAt(1).performClick()
        val menuIntent = nextStarted()
        // The tapped equipment is passed as a serializable extra.
        assertEquals("Annex", (menuIntent.getSerializableExtra("equipment") as Equipment).name)
        val main = launch<MainActivity>(menuIntent)
        assertEquals(
            listOf(R.string.menu_bgm, R.string.menu_volumes, R.string.menu_attenuation, R.string.menu_live, R.string.menu_prerecorded,
                R.string.menu_emergency, R.string.menu_alarms, R.string.menu_activemessages).map { main.getString(it) },
            menuLabels(main)
        )
        // The controller's data gives the alarms badge a count of two.
        assertEquals(2, alarmsBadge(main))
        assertTrue(main.view<TextView>(R.id.equipmentDescription).text.contains(stand.controller.address))
    }

    @Test
    fun contactSupportStartsAMailToTheSupportAddress() {
        launchApp<StartActivity>().view<View>(R.id.contact).performClick()
        val mail = nextStarted()
        // The contact button starts a send intent of type message/rfc822 with a single recipient.
        assertEquals(listOf(Intent.ACTION_SEND, "message/rfc822"), listOf(mail.action, mail.type))
        assertEquals(listOf("support@vendor.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
    }

    @Test
    fun aWrongPasswordShowsTheControllersReason() {
        val start = launchApp<StartActivity>()
        logIn(start, "nope")
        val error = start.view<TextView>(R.id.error)
        waitUntil { error.isShown && error.text.isNotEmpty() }
        // The error text is the reason the controller gave in its reply.
        assertEquals("Wrong password for user 'admin'", error.text)
    }

    @Test
    fun demoModeAppliesTheChosenLanguageAndReachesTheMenu() {
        val start = launchApp<StartActivity>()
        start.view<View>(R.id.demo).performClick()
        // Item 4 of the language dialog is the choice the following assertions expect to be
        // Spanish.
        latestDialog().listView.performItemClick(null, 4, 4)
        val list = launch<MachineListActivity>(nextStarted())
        assertEquals("es", Locale.getDefault().language)
        assertEquals("es", RuntimeEnvironment.getApplication().resources.configuration.locales[0].language)
        val main = launch<MainActivity>(nextStarted())
        // The list finishes itself once it has started the menu.
        assertTrue(list.isFinishing)
        assertEquals(8, menuLabels(main).size)
        // Demo data puts four alarms on the badge instead of two.
        assertEquals(4, alarmsBadge(main))
    }

    @Test
    fun aFailedLoginOnTheListCanBeTriedAgain() {
        // With credentials stored, tapping a row in the list logs in without going through the
        // start screen.
        OptimusPreferences.auth = OptimusAuth("app", "app-password")
        val equipments = """[{"ip":"${stand.controller.address}","name":"PA controller","area":1},{"ip":"${stand.controller.address}","name":"Annex","area":2}]"""
        val list = launch<MachineListActivity>(Intent(RuntimeEnvironment.getApplication(), MachineListActivity::class.java).putExtra(KEY_EQUIPMENTS, equipments))
        val rows = list.view<RecyclerView>(R.id.equipmentList)
        waitUntil { rows.childCount == 2 }
        // With the controller stopped, the first tap fails, and the dialog title names the
        // address.
        stand.controller.stop()
        rows.getChildAt(0).performClick()
        val dialog = latestDialog()
        assertEquals(list.getString(R.string.connection_error, stand.controller.address), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        stand.controller.start()
        // After the controller restarts, confirming the dialog and tapping again reaches
        // MainActivity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        rows.getChildAt(0).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun standbyTurnsOnAndDisconnectReturnsToTheStart() {
        OptimusPreferences.volumesEnabled = true
        val equipment = Equipment(stand.controller.address, "PA controller", 1)
        val main = launch<MainActivity>(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("equipment", equipment))
        menuLabels(main)
        main.view<View>(R.id.standBy).performClick()
        // Waiting for two general_state requests makes sure the state was fetched again after the
        // standby tap.
        waitUntil { stand.sent("general_state").size >= 2 }
        // Exactly one stand_by request was sent, with StandBy set to 1.
        assertEquals(listOf("1"), stand.sent("stand_by").map { it.get("StandBy").asString })
        main.view<View>(R.id.disconnect).performClick()
        val restart = nextStarted()
        assertEquals(StartActivity::class.java.name, restart.component!!.className)
        // CLEAR_TASK clears the whole back stack when disconnecting.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }
}

/*
 * Checks that MainActivity, opened straight with an Equipment and no prior login, shows the
 * timeout dialog when the controller's reply carries status code 20, and that confirming the
 * dialog starts StartActivity.
 */
package com.alletia.optimus.activities

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.alletia.optimus.ControllerRule
import com.alletia.optimus.R
import com.alletia.optimus.datamanager.model.Equipment
import com.alletia.optimus.latestDialog
import com.alletia.optimus.launch
import com.alletia.optimus.nextStarted
import com.alletia.optimus.view
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ForcedLogoutTest {
    /**
     * Before the controller starts, the account data gets jsonAuthActive set to 1. It is the only
     * change from the default data, so this test relies on it for the forced logout.
     */
    @get:Rule
    val stand = ControllerRule { it.getAsJsonObject("account").addProperty("jsonAuthActive", 1) }

    @Test
    fun aReplyWithStatuscode20ShowsTheTimeoutAndRestartsAtTheStart() {
        val equipment = Equipment(stand.controller.address, "PA controller", 1)
        launch<MainActivity>(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("equipment", equipment))
        val dialog = latestDialog()
        // The dialog message must be the timeout string from the app's resources.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.timeout), dialog.findViewById<TextView>(android.R.id.message)!!.text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The positive button starts StartActivity, and the test reads its class name from the
        // next started intent.
        assertEquals(StartActivity::class.java.name, nextStarted().component!!.className)
    }
}

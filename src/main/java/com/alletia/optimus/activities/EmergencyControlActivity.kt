/*
 * Lets the user raise, escalate and reset an emergency on the equipment passed in the intent, with
 * every command guarded by a four-digit PIN. The screen starts from the status extra, then, while
 * resumed and not in demo mode, polls Datamanager.getGeneralState every five seconds and repaints
 * from the returned code. emergencyEnabled and emergencyDisabled set button colours and visibility
 * and rebind click listeners, each of which opens the PIN pad through showPin and then sends
 * Datamanager.emergency with a level: 1 to raise, 2 for warning, 3 for evacuation, 0 to reset.
 */
package com.alletia.optimus.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.alletia.optimus.R
import com.alletia.optimus.classes.OptimusActivity
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.databinding.ActivityEmergencyControlBinding
import com.alletia.optimus.datamanager.Datamanager
import com.alletia.optimus.datamanager.model.Equipment
import com.alletia.skotlinextensions.animateSetChanges
import com.alletia.skotlinextensions.disable
import com.alletia.skotlinextensions.enable
import com.alletia.skotlinextensions.md5
import com.alletia.skotlinextensions.positive
import com.alletia.skotlinextensions.setString
import com.alletia.skotlinextensions.setVisibilities
import com.alletia.skotlinextensions.setup

/**
 * Intent extra holding the initial status code that paintStatus understands.
 */
const val KEY_STATUS = "status"

class EmergencyControlActivity : OptimusActivity() {

    private val binding: ActivityEmergencyControlBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityEmergencyControlBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
    }

    private val equipment by lazy { intent.getSerializableExtra(KEY_EQUIPMENT) as? Equipment }
    /**
     * A missing extra becomes an empty string, which paintStatus treats as no emergency.
     */
    private val status by lazy { intent.getStringExtra(KEY_STATUS) ?: "" }
    /**
     * Digits typed on the PIN pad since it was last opened, at most four.
     */
    private var enteredPin: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.toolbar.setup(this) {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.arrow_back)
        }

        title = getString(R.string.emergency_label)

        // Sets the idle layout first; paintStatus then replaces it when the extra names an active
        // state.
        emergencyDisabled()
        binding.close.setOnClickListener { hidePin() }
        paintStatus(status)
    }

    override fun onResume() {
        super.onResume()
        actionGeneralState()
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacksAndMessages(null)
    }

    private fun actionGeneralState() {
        if (isOnScreen()) {
            // The callback's status parameter shadows the extra; only a result that is exactly
            // true repaints, so a false or null result leaves the screen as it was.
            Datamanager.getGeneralState(equipment!!.ip) { result, _, _, status ->
                if (result == true) {
                    paintStatus(status)
                }
            }
            // Clearing pending posts first keeps a single loop when onResume calls this again; the
            // next run is posted as soon as the request is sent, not after its reply.
            handler.removeCallbacksAndMessages(null)
            // Polls the state every five seconds while the screen is shown
            if (!OptimusPreferences.demoMode) handler.postDelayed({ actionGeneralState() }, 5000)
        }
    }

    /**
     * EMG shows all three escalation buttons enabled, WAR also locks warning in red, EVA locks
     * warning in gray and evacuation in red, and any other string, including the empty default,
     * returns to the idle layout.
     */
    private fun paintStatus(status: String) {
        when (status) {
            "EMG" -> {
                emergencyEnabled()
            }
            "WAR" -> {
                emergencyEnabled()
                binding.warning.disable()
                binding.warning.setBackgroundResource(R.drawable.black_trans_bg_red)
            }
            "EVA" -> {
                emergencyEnabled()
                binding.warning.disable()
                binding.warning.setBackgroundResource(R.drawable.black_trans_bg_gray)
                binding.evacuation.disable()
                binding.evacuation.setBackgroundResource(R.drawable.black_trans_bg_red)
            }
            else -> {
                emergencyDisabled()
            }
        }
    }

    private fun emergencyEnabled() {
        binding.emergency.setBackgroundResource(R.drawable.black_trans_bg_red)
        binding.warning.setBackgroundResource(R.drawable.black_trans_bg_green)
        binding.evacuation.setBackgroundResource(R.drawable.black_trans_bg_green)

        binding.constraint.animateSetChanges {
            setVisibilities(View.VISIBLE, R.id.warning, R.id.evacuation, R.id.reset)
        }

        binding.emergency.disable()
        binding.warning.enable()
        binding.evacuation.enable()

        // setOnClickListener replaces the previous listener, so calling this method on every poll
        // does not stack commands.
        binding.warning.setOnClickListener {
            showPin {
                // A failed command shows the returned message and leaves the buttons as they were.
                Datamanager.emergency(equipment!!.ip, 2) { result, message ->
                    if (result) {
                        binding.warning.disable()
                        binding.warning.setBackgroundResource(R.drawable.black_trans_bg_red)
                    } else {
                        AlertDialog.Builder(this).setMessage(message).positive(R.string.ok).show()
                    }
                }
            }
        }

        binding.evacuation.setOnClickListener {
            showPin {
                Datamanager.emergency(equipment!!.ip, 3) { result, message ->
                    if (result) {
                        // Evacuation also locks the warning button, matching the EVA branch of
                        // paintStatus.
                        binding.warning.disable()
                        binding.warning.setBackgroundResource(R.drawable.black_trans_bg_gray)
                        binding.evacuation.disable()
                        binding.evacuation.setBackgroundResource(R.drawable.black_trans_bg_red)
                    } else {
                        AlertDialog.Builder(this).setMessage(message).positive(R.string.ok).show()
                    }
                }
            }
        }

        binding.reset.setOnClickListener {
            showPin {
                Datamanager.emergency(equipment!!.ip, 0) { result, message ->
                    if (result) {
                        emergencyDisabled()
                    } else {
                        AlertDialog.Builder(this).setMessage(message).positive(R.string.ok).show()
                    }
                }
            }
        }
    }

    private fun emergencyDisabled() {
        binding.emergency.setBackgroundResource(R.drawable.black_trans_bg_green)
        binding.warning.setBackgroundResource(R.drawable.black_trans_bg_green)
        binding.evacuation.setBackgroundResource(R.drawable.black_trans_bg_green)

        binding.constraint.animateSetChanges {
            setVisibilities(View.GONE, R.id.warning, R.id.evacuation, R.id.reset)
        }

        binding.emergency.enable()

        binding.emergency.setOnClickListener {
            showPin {
                Datamanager.emergency(equipment!!.ip, 1) { result, message ->
                    if (result) {
                        emergencyEnabled()
                    } else {
                        AlertDialog.Builder(this).setMessage(message).positive(R.string.ok).show()
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // While the PIN pad's shadow is visible, Back closes the pad instead of leaving the
        // screen.
        if (binding.shadow.visibility == View.VISIBLE) {
            hidePin()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Rewires every keypad button each time the pad opens, so OK runs the onOk of whichever button
     * opened it, starting from an empty PIN.
     */
    private fun showPin(onOk: () -> Unit) {
        binding.pinNumber.setString("")
        enteredPin = ""

        binding.btn0.setOnClickListener { addToPin(0) }
        binding.btn1.setOnClickListener { addToPin(1) }
        binding.btn2.setOnClickListener { addToPin(2) }
        binding.btn3.setOnClickListener { addToPin(3) }
        binding.btn4.setOnClickListener { addToPin(4) }
        binding.btn5.setOnClickListener { addToPin(5) }
        binding.btn6.setOnClickListener { addToPin(6) }
        binding.btn7.setOnClickListener { addToPin(7) }
        binding.btn8.setOnClickListener { addToPin(8) }
        binding.btn9.setOnClickListener { addToPin(9) }
        binding.btnDel.setOnClickListener {
            // Deleting from an empty PIN does nothing; otherwise the last digit is dropped, so
            // "123" becomes "12".
            when (enteredPin.length) {
                0 -> {
                }
                1 -> enteredPin = ""
                else -> {
                    enteredPin = enteredPin.substring(0, enteredPin.length - 1)
                }
            }
            drawPin()
        }
        binding.btnOk.setOnClickListener {
            // The pad is hidden first and the check runs when the hide animation ends, so the
            // error dialog or the command follows after the pad is gone.
            hidePin {
                // The stored emergency PIN is kept as an MD5 hash
                if (enteredPin.md5() == OptimusPreferences.emergencyPin) {
                    onOk()
                } else {
                    AlertDialog.Builder(this)
                        .setTitle(R.string.emergency_error_title)
                        .setMessage(R.string.emergency_error_message)
                        .positive(R.string.emergency_error_ok)
                        .show()
                }
            }
        }

        binding.constraint.animateSetChanges {
            setVisibilities(View.VISIBLE, R.id.shadow, R.id.cardPin)
        }
    }

    private fun addToPin(num: Int) {
        // Digits beyond the fourth are ignored, though the display is still redrawn: with "1234"
        // entered, pressing 5 leaves it unchanged.
        if (enteredPin.length < 4) {
            enteredPin += num
        }
        drawPin()
    }

    private fun drawPin() {
        // Masks the PIN with one asterisk per digit, so "12" is shown as "**".
        binding.pinNumber.setString(buildString { for (i in 1..enteredPin.length) append("*") })
    }

    /**
     * onEnd defaults to a no-op for the close button and Back, which only need the pad hidden.
     */
    private fun hidePin(onEnd: () -> Unit = {}) {
        binding.constraint.animateSetChanges(onEnd = onEnd) {
            setVisibilities(View.INVISIBLE, R.id.shadow, R.id.cardPin)
        }
    }
}

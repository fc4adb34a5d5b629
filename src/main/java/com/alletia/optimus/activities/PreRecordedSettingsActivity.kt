/*
 * Shows three numeric pre-recorded settings and lets the user edit each one in a number dialog,
 * which writes the entered value into OptimusPreferences. The on-screen values are refreshed by
 * save(), which reads them back from the preferences. It runs once at the end of onCreate and
 * again after each accepted edit. In each dialog, the OK button and the keyboard's done action go
 * through the same editor-action handler, so storing and dismissing happen in one place.
 */
package com.alletia.optimus.activities

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AlertDialog
import com.alletia.optimus.R
import com.alletia.optimus.classes.OptimusActivity
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.databinding.ActivityPreRecordedSettingsBinding
import com.alletia.optimus.databinding.DialogNumberBinding
import com.alletia.skotlinextensions.positive
import com.alletia.skotlinextensions.setOnEditorAction
import com.alletia.skotlinextensions.setup
import com.alletia.skotlinextensions.string

class PreRecordedSettingsActivity : OptimusActivity() {
    /**
     * The first access inflates the layout and calls setContentView, so the toolbar setup in
     * onCreate is what puts the view on screen. NONE means the lazy takes no lock.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityPreRecordedSettingsBinding.inflate(layoutInflater).apply {
        setContentView(root)
    } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.toolbar.setup(this) {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.arrow_back)
        }

        title = getString(R.string.prerecorded_settings_title)

        binding.repetitionsLabel.setOnClickListener {
            val dialogBinding = DialogNumberBinding.inflate(layoutInflater).apply {
                number.string = OptimusPreferences.repetitions.toString()
            }
            val dialog = AlertDialog.Builder(this)
                .setTitle(R.string.prerecorded_settings_repetitions)
                .setView(dialogBinding.root)
                .positive(android.R.string.ok) {
                    // Firing IME_ACTION_DONE on the field runs the listener set below, so the
                    // button needs no save logic of its own.
                    dialogBinding.number.onEditorAction(EditorInfo.IME_ACTION_DONE)
                }
                .create()

            dialogBinding.number.setOnEditorAction {
                // An empty field leaves the stored value unchanged. Text that toInt cannot parse,
                // such as "3000000000", which is beyond Int range, throws NumberFormatException.
                if (dialogBinding.number.string.isNotEmpty()) {
                    OptimusPreferences.repetitions = dialogBinding.number.string.toInt()
                    // The labels are re-rendered from the preferences rather than from the dialog
                    // text, so they show what was actually stored.
                    save()
                }
                // The dialog closes whether or not a value was stored.
                dialog.dismiss()
                true
            }

            dialog.show()

            // Posted to run 160 ms after show() so the field can take focus once the dialog is
            // displayed.
            handler.postDelayed({ dialogBinding.number.requestFocus() }, 160L)
        }

        // Same flow as the repetitions dialog, but bound to delayStart.
        binding.delayStartLabel.setOnClickListener {
            val dialogBinding = DialogNumberBinding.inflate(layoutInflater).apply {
                number.string = OptimusPreferences.delayStart.toString()
            }
            val dialog = AlertDialog.Builder(this)
                .setTitle(R.string.prerecorded_settings_delay_start)
                .setView(dialogBinding.root)
                .positive(android.R.string.ok) {
                    dialogBinding.number.onEditorAction(EditorInfo.IME_ACTION_DONE)
                }
                .create()

            dialogBinding.number.setOnEditorAction {
                if (dialogBinding.number.string.isNotEmpty()) {
                    OptimusPreferences.delayStart = dialogBinding.number.string.toInt()
                    save()
                }
                dialog.dismiss()
                true
            }

            dialog.show()

            handler.postDelayed({ dialogBinding.number.requestFocus() }, 160L)
        }

        // Same flow again, bound to delayRepetitions.
        binding.delayRepetitionsLabel.setOnClickListener {
            val dialogBinding = DialogNumberBinding.inflate(layoutInflater).apply {
                number.string = OptimusPreferences.delayRepetitions.toString()
            }
            val dialog = AlertDialog.Builder(this)
                .setTitle(R.string.prerecorded_settings_delay_repetitions)
                .setView(dialogBinding.root)
                .positive(android.R.string.ok) {
                    dialogBinding.number.onEditorAction(EditorInfo.IME_ACTION_DONE)
                }
                .create()

            dialogBinding.number.setOnEditorAction {
                if (dialogBinding.number.string.isNotEmpty()) {
                    OptimusPreferences.delayRepetitions = dialogBinding.number.string.toInt()
                    save()
                }
                dialog.dismiss()
                true
            }

            dialog.show()

            handler.postDelayed({ dialogBinding.number.requestFocus() }, 160L)
        }


        // Fills the three value views on first display.
        save()
    }

    /**
     * Stores nothing itself; it copies the three preference values into their views as decimal
     * text.
     */
    fun save() {
        binding.repetitions.string = OptimusPreferences.repetitions.toString()
        binding.delayStart.string = OptimusPreferences.delayStart.toString()
        binding.delayRepetitions.string = OptimusPreferences.delayRepetitions.toString()
    }
}

/*
 * Builds the prerecorded-message screen. onCreate closes the screen when no Equipment extra
 * arrived; otherwise the first touch of binding inflates the layout and sets it as content. The
 * message list loads through Datamanager.messagesList into MessageAdapter, which also holds the
 * search query, the current folder and the selection. Tapping send passes the selected message
 * ids, the zones and groups from the intent and the chime flag to Datamanager.startPrerecorded.
 * The send button stays disabled until that call's callback runs.
 */
package com.alletia.optimus.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.alletia.optimus.R
import com.alletia.optimus.adapters.MessageAdapter
import com.alletia.optimus.classes.OptimusActivity
import com.alletia.optimus.databinding.ActivityPreRecordedBinding
import com.alletia.optimus.datamanager.Datamanager
import com.alletia.optimus.datamanager.model.Equipment
import com.alletia.optimus.datamanager.model.Group
import com.alletia.optimus.datamanager.model.Zone
import com.alletia.skotlinextensions.disable
import com.alletia.skotlinextensions.enable
import com.alletia.skotlinextensions.getJson
import com.alletia.skotlinextensions.onTextChanged
import com.alletia.skotlinextensions.positive
import com.alletia.skotlinextensions.setup

/**
 * Picks prerecorded messages (by folder, with search and multiple selection) and starts them on
 * the zones and groups chosen in ZonesActivity, with or without chime. Repetitions and delays come
 * from PreRecordedSettingsActivity.
 */
class PreRecordedActivity : OptimusActivity() {

    /**
     * Inflating also sets the content view, so the first access decides when the layout appears.
     * NONE skips locking, so access must stay on one thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityPreRecordedBinding.inflate(layoutInflater).also { setContentView(it.root) } }
    private val equipment by lazy { intent.getSerializableExtra(KEY_EQUIPMENT) as? Equipment }
    /**
     * A null result becomes an empty list, so startPrerecorded can receive no zones or no groups
     * at all.
     */
    private val zones by lazy { intent.getJson<List<Zone>>(KEY_ZONES).orEmpty() }
    private val groups by lazy { intent.getJson<List<Group>>(KEY_GROUPS).orEmpty() }
    private val adapter by lazy { MessageAdapter() }
    /**
     * Starts off. Each chime tap flips it and swaps the icon, and send reads it only at the moment
     * of sending.
     */
    private var chimeEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checked before binding is touched, so a missing or wrongly typed extra closes the screen
        // without inflating the layout.
        if (equipment == null) {
            finish()
            return
        }
        with(binding) {
            toolbar.setup(this@PreRecordedActivity) {
                setDisplayHomeAsUpEnabled(true)
                setHomeAsUpIndicator(R.drawable.arrow_back)
            }
            title = getString(R.string.menu_prerecorded_label)
            list.adapter = adapter
            search.onTextChanged { adapter.query = it }
            chime.setOnClickListener {
                chimeEnabled = !chimeEnabled
                chime.setImageResource(if (chimeEnabled) R.drawable.icon_gong_on else R.drawable.icon_gong_off)
            }
            settings.setOnClickListener {
                // A negative request code makes this act like startActivity, so no result is
                // delivered back to this activity.
                startActivityForResult(Intent(this@PreRecordedActivity, PreRecordedSettingsActivity::class.java), -1, null)
            }
            send.setOnClickListener { send() }
        }
        // equipment is non-null past the check above. The callback replaces the adapter's items
        // with the fetched list.
        Datamanager.messagesList(equipment!!.ip) { adapter.items = it }
    }

    private fun send() {
        if (adapter.selectedMessages.isEmpty()) {
            AlertDialog.Builder(this).setMessage(R.string.prerecorded_select_one).positive(android.R.string.ok).show()
            return
        }
        // Stays disabled until the callback below re-enables it, so a second tap cannot send again
        // while a request is pending.
        binding.send.disable()
        Datamanager.startPrerecorded(equipment!!.ip, zones, groups, adapter.selectedMessages.map { it.id }, chimeEnabled) { success, _, description ->
            binding.send.enable()
            // The controller's own error text is shown when it gives one.
            val message = if (success) getString(R.string.prerecorded_started) else description?.takeIf { it.isNotEmpty() } ?: getString(R.string.generic_error)
            // A failure whose description is null or has no characters falls back to
            // generic_error. A success always shows prerecorded_started.
            AlertDialog.Builder(this).setMessage(message).positive(android.R.string.ok).show()
        }
    }

    override fun onBackPressed() {
        // Back leaves a folder first, then the screen.
        if (!adapter.back()) super.onBackPressed()
    }
}

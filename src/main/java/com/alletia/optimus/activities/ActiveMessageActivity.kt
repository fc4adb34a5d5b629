/*
 * Shows a live list of the messages active on the equipment passed in the intent and lets the user
 * stop one. onResume starts a polling loop through refresh, which fetches the list by the
 * equipment's ip, fills the adapter, toggles the empty view and reposts itself; onPause clears the
 * handler to end the loop. The adapter calls back into stop, which asks for confirmation before
 * telling Datamanager to stop the message.
 */
package com.alletia.optimus.activities

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.alletia.optimus.R
import com.alletia.optimus.adapters.ActiveMessagesAdapter
import com.alletia.optimus.classes.OptimusActivity
import com.alletia.optimus.databinding.ActivityActiveMessageBinding
import com.alletia.optimus.datamanager.Datamanager
import com.alletia.optimus.datamanager.PagingListMessage
import com.alletia.optimus.datamanager.model.Equipment
import com.alletia.skotlinextensions.negative
import com.alletia.skotlinextensions.positive
import com.alletia.skotlinextensions.setup
import com.alletia.skotlinextensions.visibleIf

class ActiveMessageActivity : OptimusActivity(), ActiveMessagesAdapter.ActiveMessagesListener {

    /**
     * Inflating also sets the content view, so the first access to binding in onCreate puts the
     * layout on screen.
     */
    private val binding: ActivityActiveMessageBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityActiveMessageBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }

    private val equipment: Equipment? by lazy {
        intent.getSerializableExtra(KEY_EQUIPMENT) as? Equipment
    }

    private val adapter: ActiveMessagesAdapter by lazy {
        ActiveMessagesAdapter(equipment, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no equipment there is nothing to query, and the later equipment!! calls rely on
        // this early exit.
        if (equipment == null) {
            finish()
            return
        }

        binding.toolbar.setup(this) {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.arrow_back)
        }

        title = getString(R.string.active_messages_label)

        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun onPause() {
        super.onPause()
        // Drops the pending delayed refresh so polling stops while the screen is paused.
        handler.removeCallbacksAndMessages(null)
    }

    // Reloads the active messages and schedules the next reload a second later while on screen.
    fun refresh() {
        if (isOnScreen()) {
            // Clears any queued refresh first, so a call from onResume while one is pending does
            // not start a second loop.
            handler.removeCallbacksAndMessages(null)

            Datamanager.pagingList(equipment!!.ip) { list ->
                adapter.setItems(list)

                binding.nodata.visibleIf(list.isEmpty())

                handler.postDelayed({ refresh() }, 1000)
            }
        }
    }

    override fun stop(message: PagingListMessage) {
        AlertDialog.Builder(this)
            .setTitle(R.string.active_stop_title)
            .setMessage(R.string.active_stop_message)
            .positive(R.string.active_stop_ok) {
                // Runs only on the positive button; the list is not updated here, and the next
                // one-second poll reloads it.
                Datamanager.stopMessage(equipment!!.ip, message.Id)
            }
            .negative(R.string.active_stop_ko)
            .show()
    }
}

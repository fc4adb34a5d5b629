/*
 * Shows the alarms of the equipment passed in the intent and lets the user reset or mute them. Two
 * database live streams feed the adapter: all alerts, and the ids of alerts already read. While
 * the screen is resumed, actionAlerts asks the equipment for its alarms every 5 seconds through
 * the shared handler, and onPause clears that handler to stop it. The adapter reports unread state
 * through unreadStatus, which enables or disables the two buttons.
 */
package com.alletia.optimus.activities

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alletia.optimus.R
import com.alletia.optimus.adapters.AlarmAdapter
import com.alletia.optimus.classes.OptimusActivity
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.databinding.ActivityAlarmsBinding
import com.alletia.optimus.datamanager.Datamanager
import com.alletia.optimus.datamanager.OptimusDatabase
import com.alletia.optimus.datamanager.model.Equipment
import com.alletia.skotlinextensions.dlog
import com.alletia.skotlinextensions.disable
import com.alletia.skotlinextensions.enable
import com.alletia.skotlinextensions.setup
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

class AlarmsActivity : OptimusActivity(),
    AlarmAdapter.AlertListener {

    /**
     * The first access inflates the layout and also sets it as the content view.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityAlarmsBinding.inflate(layoutInflater).apply { setContentView(root) } }
    private val adapter by lazy { AlarmAdapter(this) }

    /**
     * A missing or non-Equipment extra gives null, so the later !! uses depend on onCreate
     * finishing in that case.
     */
    private val equipment by lazy { intent.getSerializableExtra(KEY_EQUIPMENT) as? Equipment }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (equipment == null) {
            finish()
            return
        }
        binding.toolbar.setup(this) {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.arrow_back)
        }
        title = getString(R.string.alarms_label)

        OptimusDatabase.liveAlerts {
            it.observe(this) { alarms ->
                dlog("Received ${alarms.size} alarms", "AlarmsActivity")
                adapter.setItems(alarms)
            }
        }

        OptimusDatabase.liveReadAlerts {
            // Each emission replaces the adapter's whole read-id list.
            it.observe(this) { read ->
                adapter.readAlerts = read.map { r -> r.id }.toMutableList()
            }
        }

        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.adapter = adapter

        binding.resetAlarm.setOnClickListener {
            it.disable()
            // Stop the polling loop first so no alarm request overlaps the reset; polling restarts
            // 250 ms after the reset completes, as the only loop, or at the next onResume when the
            // screen has gone.
            handler.removeCallbacksAndMessages(null)
            Datamanager.resetAlarms(equipment!!.ip) {
                OptimusDatabase.resetAlarms()
                OptimusPreferences.muted = false
                handler.removeCallbacksAndMessages(null)
                if (isOnScreen()) handler.postDelayed({ actionAlerts() }, 250)
            }
        }

        binding.mute.setOnClickListener {
            // Mute does not wait for a reply; the flag is set at once and stays set until a reset
            // clears it.
            Datamanager.muteAlarms(equipment!!.ip)
            OptimusPreferences.muted = true
            binding.mute.disable()
        }
    }

    override fun onResume() {
        super.onResume()
        actionAlerts()
    }

    override fun onPause() {
        super.onPause()
        // Stops the polling loop while the screen is hidden; onResume starts a new one.
        handler.removeCallbacksAndMessages(null)
    }

    // Requests the equipment's alarms and schedules the next poll in 5 seconds
    fun actionAlerts() {
        Datamanager.alarms(equipment!!.ip)
        // Each call posts the next one, so a second call without clearing the handler would run
        // two loops at once.
        handler.postDelayed({
            actionAlerts()
        }, 5 * 1000)
    }

    override fun markRead(id: String) {
        OptimusDatabase.markRead(id)
    }

    override fun unreadStatus(hasUnreadAlarms: Boolean) {
        // While any alarm is unread, both buttons stay off. Once all alarms are read, reset turns
        // on, and mute turns on only if the flag is false.
        if (hasUnreadAlarms) {
            binding.resetAlarm.disable()
            binding.mute.disable()
        } else {
            binding.resetAlarm.enable()
            if (!OptimusPreferences.muted) binding.mute.enable() else binding.mute.disable()
        }
    }

}

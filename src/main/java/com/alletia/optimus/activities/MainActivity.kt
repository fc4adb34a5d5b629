/*
 * Shows the control menu for one piece of equipment and keeps its state refreshed from the device.
 * Without an Equipment extra it redirects to StartActivity and closes before any layout is set.
 * actionGeneralState asks Datamanager for the general state, updates the stand-by icon, rebuilds
 * the menu from the features enabled in OptimusPreferences and rewrites the header text. Outside
 * demo mode it reschedules itself on the inherited handler every 5 seconds; onResume starts this
 * loop and onPause cancels it. The stand-by and disconnect buttons act on the equipment's IP and
 * refresh or leave the screen from their callbacks.
 */
package com.alletia.optimus.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.util.Log
import androidx.core.text.bold
import androidx.core.text.color
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alletia.optimus.R
import com.alletia.optimus.adapters.MenuAdapter
import com.alletia.optimus.classes.MenuItem
import com.alletia.optimus.classes.OptimusActivity
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.databinding.ActivityMainBinding
import com.alletia.optimus.datamanager.Datamanager
import com.alletia.optimus.datamanager.model.Equipment
import com.alletia.skotlinextensions.clearTask
import com.alletia.skotlinextensions.finishDelayed

/**
 * Intent extra key for the selected Equipment, passed as a Serializable to this activity and to
 * the activities the menu opens.
 */
const val KEY_EQUIPMENT = "equipment"

class MainActivity : OptimusActivity() {

    /**
     * Inflating also sets the content view, so the layout is attached on the first access of
     * binding; onCreate returns before touching it when there is no equipment.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityMainBinding.inflate(layoutInflater).also { setContentView(it.root) } }
    private val adapter by lazy { MenuAdapter() }
    /**
     * Null when the extra is missing or is not an Equipment, which onCreate treats as no
     * selection.
     */
    val equipment by lazy { intent.getSerializableExtra(KEY_EQUIPMENT) as? Equipment }
    private var isStandby = false

    // Equipment est transmis sous forme de JSON
    private val equipments by lazy {
        // A missing extra and a parse failure both yield an empty list; Gson errors are logged,
        // not thrown.
        intent.getStringExtra(KEY_EQUIPMENTS).orEmpty()
            .let {
                if (it.isNullOrEmpty()) null
                else try {
                    Gson().fromJson<List<Equipment>>(it, object : TypeToken<List<Equipment>>() {}.type)
                } catch (e: Exception) {
                    Log.e("ObjectExtensions", "Error: ${e.localizedMessage}", e)
                    null
                }
            }
            .orEmpty()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (equipment == null) {
            // A negative request code means no result is delivered, so this acts as a plain
            // launch.
            startActivityForResult(Intent(this, StartActivity::class.java), -1, null)
            finishDelayed(150L)
            return
        }

        // Only with several equipments does the list screen stay beneath this one, so tapping the
        // description finishes back to it; with a single equipment that screen has already
        // finished itself.
        if (equipments.count() > 1) {
            binding.equipmentDescription.setOnClickListener {
                finish()
            }
        }

        // Once logout reports back, StartActivity is launched with clearTask applied to the
        // intent, and this screen closes.
        binding.disconnect.setOnClickListener {
            Datamanager.logout(equipment!!.ip) {
                startActivityForResult(Intent(this, StartActivity::class.java).apply { clearTask() }, -1, null)
                finishDelayed(150L)
            }
        }

        binding.standBy.setOnClickListener {

            // In demo mode the flag just flips locally and the icon follows it; no request is
            // sent. The icon rule everywhere is that stand-by on shows btn_mute and off shows
            // btn_mute_disabled.
            if (OptimusPreferences.demoMode) {
                isStandby = !isStandby
                binding.standBy.setCompoundDrawablesWithIntrinsicBounds(
                    if (isStandby) R.drawable.btn_mute else R.drawable.btn_mute_disabled, 0, 0, 0
                )
            } else {
                // Outside demo mode the icon shows the requested state before the reply; for
                // example, isStandby false requests true and shows btn_mute at once.
                binding.standBy.setCompoundDrawablesWithIntrinsicBounds(
                    if (isStandby) R.drawable.btn_mute_disabled else R.drawable.btn_mute, 0, 0, 0
                )
                // isStandby is not changed here; it is taken from the device's reported state in
                // the following actionGeneralState.
                Datamanager.standby(equipment!!.ip, isStandby.not()) { done, errorText ->

                    binding.standBy.setCompoundDrawablesWithIntrinsicBounds(
                        if (done) {
                            // On success the icon keeps the requested state; on failure it reverts
                            // to the one matching the current isStandby.
                            if (isStandby) R.drawable.btn_mute_disabled else R.drawable.btn_mute
                        } else {
                            if (isStandby) R.drawable.btn_mute else R.drawable.btn_mute_disabled
                        }, 0, 0, 0
                    )
                    actionGeneralState()
                }
            }
        }

        binding.list.adapter = adapter

        // onResume skips the refresh in demo mode, so this is the only automatic refresh there,
        // and no polling follows it.
        if (OptimusPreferences.demoMode) actionGeneralState()
    }


    override fun onResume() {
        super.onResume()
        adapter.removeAlarms()
        if (!OptimusPreferences.demoMode) actionGeneralState()
    }


    override fun onPause() {
        super.onPause()
        // Drops the pending poll so no refresh runs while the screen is paused; onResume starts
        // the loop again.
        handler.removeCallbacksAndMessages(null)
    }


    fun actionGeneralState() {
        // When the screen is not shown, nothing is requested and no further poll is scheduled,
        // which ends the loop.
        if (isOnScreen()) {

            Datamanager.getGeneralState(equipment!!.ip) { ok, numAlarms, stand_by, generalStatus ->

                if (!OptimusPreferences.demoMode) isStandby = stand_by
                // Outside demo mode the device's stand-by value overwrites isStandby; in demo mode
                // the local flag is kept, though the icon still follows the reported value.
                binding.standBy.setCompoundDrawablesWithIntrinsicBounds(
                    if (stand_by) R.drawable.btn_mute else R.drawable.btn_mute_disabled, 0, 0, 0
                )

                with(adapter) {
                    status = generalStatus
                    // The menu is rebuilt in full on every refresh, in a fixed order, with only
                    // the entries whose preference is on; the alarms entry carries numAlarms and
                    // the emergency entry carries this call's generalStatus.
                    setItems(arrayListOf<MenuItem>().apply {
                        if (OptimusPreferences.bgmEnabled) add(MenuItem(R.drawable.icona_bgm, R.string.menu_bgm) {
                            startActivityForResult(Intent(this@MainActivity, ZonesActivity::class.java).apply {
                                putExtra(KEY_EQUIPMENT, equipment)
                                putExtra(KEY_DESTINATION, BGM)
                            }, -1, null)
                        })

                        if (OptimusPreferences.volumesEnabled) add(MenuItem(R.drawable.icona_volums, R.string.menu_volumes) {
                            startActivityForResult(Intent(this@MainActivity, ZonesActivity::class.java).apply {
                                putExtra(KEY_EQUIPMENT, equipment)
                                putExtra(KEY_DESTINATION, VOLUMES)
                            }, -1, null)
                        })

                        if (OptimusPreferences.attenuatorEnabled) add(MenuItem(R.drawable.icona_atenuador, R.string.menu_attenuation) {
                            startActivityForResult(Intent(this@MainActivity, ZonesActivity::class.java).apply {
                                putExtra(KEY_EQUIPMENT, equipment)
                                putExtra(KEY_DESTINATION, TARGET_ATTENUATION)
                            }, -1, null)
                        })

                        if (OptimusPreferences.liveEnabled) add(MenuItem(R.drawable.icona_live, R.string.menu_live) {
                            startActivityForResult(Intent(this@MainActivity, ZonesActivity::class.java).apply {
                                putExtra(KEY_EQUIPMENT, equipment)
                                putExtra(KEY_DESTINATION, RECORD)
                            }, -1, null)
                        })

                        if (OptimusPreferences.prerecordedEnabled) add(MenuItem(R.drawable.icona_pregrabat, R.string.menu_prerecorded) {
                            startActivityForResult(Intent(this@MainActivity, ZonesActivity::class.java).apply {
                                putExtra(KEY_EQUIPMENT, equipment)
                                putExtra(KEY_DESTINATION, PRERECORDED)
                            }, -1, null)
                        })

                        if (OptimusPreferences.emergencyEnabled) add(MenuItem(R.drawable.icona_emergencia, R.string.menu_emergency) {
                            startActivityForResult(Intent(this@MainActivity, EmergencyControlActivity::class.java).apply {
                                putExtra(KEY_EQUIPMENT, equipment)
                                putExtra(KEY_STATUS, generalStatus)
                            }, -1, null)
                        })

                        if (OptimusPreferences.alarmsEnabled) add(MenuItem(R.drawable.icona_alarmes, R.string.menu_alarms, numAlarms) {
                            startActivityForResult(Intent(this@MainActivity, AlarmsActivity::class.java).apply {
                                putExtra(KEY_EQUIPMENT, equipment)
                            }, -1, null)
                        })

                        if (OptimusPreferences.activeEnabled) add(MenuItem(R.drawable.icona_active_messages, R.string.menu_activemessages) {
                            startActivityForResult(Intent(this@MainActivity, ActiveMessageActivity::class.java).apply {
                                putExtra(KEY_EQUIPMENT, equipment)
                            }, -1, null)
                        })
                    })
                }

                binding.equipmentDescription.text = SpannableStringBuilder().apply {

                    bold {
                        append(equipment!!.name)
                    }

                    appendLine()

                    // When the state request failed, the IP line is replaced by a red
                    // connection-error message.
                    if (ok) append(equipment!!.ip)
                    else color(Color.RED) { append(getString(R.string.menu_connection_error, equipment!!.ip)) }
                }
            }

            // Clearing first keeps at most one pending poll, so calls from the stand-by callback
            // or onResume do not stack extra loops. The next poll is posted as soon as the request
            // is sent, not after its reply.
            handler.removeCallbacksAndMessages(null)
            // Poll the equipment state every 5 seconds outside demo mode
            if (!OptimusPreferences.demoMode) handler.postDelayed({ actionGeneralState() }, 5000L)
        }
    }
}

/*
 * Lists an equipment's groups and zones for selection and forwards the selection to one of five
 * screens chosen by the destination extra. onCreate sets the title, action label and filter from
 * destination and OptimusPreferences. update polls Datamanager for zones, then groups, every 3
 * seconds while on screen and feeds the combined list to ZoneAdapter; onPause stops the polling.
 * The action button sends the equipment and the selected zones and groups to the chosen screen,
 * then clears the selection. ZoneAdapter reports empty and non-empty lists through onNoData and
 * onHasData.
 */
package com.alletia.optimus.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.alletia.optimus.R
import com.alletia.optimus.adapters.ZoneAdapter
import com.alletia.optimus.classes.OptimusActivity
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.databinding.ActivityZonesBinding
import com.alletia.optimus.datamanager.Datamanager
import com.alletia.optimus.datamanager.model.Equipment
import com.alletia.skotlinextensions.elog
import com.alletia.skotlinextensions.json
import com.alletia.skotlinextensions.gone
import com.alletia.skotlinextensions.onTextChanged
import com.alletia.skotlinextensions.positive
import com.alletia.skotlinextensions.setup
import com.alletia.skotlinextensions.visible

/**
 * Intent extra holding one of the codes below; destination falls back to VOLUMES when it is
 * absent.
 */
const val KEY_DESTINATION = "destination"

/**
 * Destination codes; each chooses the title, the action label and the activity that the action
 * button launches.
 */
const val VOLUMES = 0
const val BGM = 1
const val PRERECORDED = 2
const val RECORD = 3
const val TARGET_ATTENUATION = 4

@Suppress("unused")
class ZonesActivity : OptimusActivity(), ZoneAdapter.ZoneListener {
    // BINDINGS
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityZonesBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
    }

    // EXTRAS
    internal val adapter: ZoneAdapter by lazy {
        // The activity passes itself as the adapter's ZoneListener, so it receives onNoData and
        // onHasData.
        ZoneAdapter(this)
    }
    internal val equipment by lazy {
        // The safe cast yields null when the extra is missing or of another type, which onCreate
        // treats as fatal.
        intent.getSerializableExtra(KEY_EQUIPMENT) as? Equipment
    }
    // 0 volumes, 1 BGM, 2 prerecorded, 3 live, 4 attenuation
    private val destination by lazy {
        // Holds any int, including values outside 0 to 4.
        intent.getIntExtra(KEY_DESTINATION, VOLUMES)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Finishes and returns before any binding access, so no views or polling are set up
        // without equipment.
        equipment ?: run { finish(); return }
        setContentView(R.layout.activity_zones)
        binding.toolbar.setup(this) {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.arrow_back)
        }
        title = getString(R.string.zones_label)

        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.adapter = adapter
        // Each text change becomes the adapter's query.
        binding.search.onTextChanged { adapter.query = it }
        setupFilter()
        // Values other than the four listed, VOLUMES included, fall to the volume action label.
        binding.action.setText(
            when (destination) {
                PRERECORDED -> R.string.zones_action_prerecorded
                RECORD -> R.string.zones_action_live
                BGM -> R.string.zones_action_bgm
                TARGET_ATTENUATION -> R.string.attenuation_control
                else -> R.string.zones_action_volume
            }
        )

        // There is no else branch: for a value such as 7, the title stays zones_label.
        when (destination) {
            VOLUMES -> {
                title = getString(R.string.menu_volumes)
            }
            BGM -> {
                title = getString(R.string.menu_bgm)
                // Only BGM shows the secondary action, which opens BgmStatusActivity for the same
                // equipment.
                binding.secondaryAction.visible()
                binding.secondaryAction.setOnClickListener {
                    val intent = Intent(this, BgmStatusActivity::class.java).also {
                        it.putExtra(KEY_EQUIPMENT, equipment)
                    }
                    // A negative request code starts the activity without delivering a result to
                    // onActivityResult.
                    startActivityForResult(intent, -1, null)
                }
            }
            PRERECORDED -> {
                title = getString(R.string.menu_prerecorded_label)
            }
            RECORD -> {
                title = getString(R.string.menu_live)
            }
            TARGET_ATTENUATION -> {
                title = getString(R.string.menu_attenuation)
            }
        }

        binding.action.setOnClickListener {
            // At least one group or one zone must be selected before anything is launched.
            if (adapter.selectedGroups.isEmpty() && adapter.selectedZones.isEmpty()) {
                AlertDialog.Builder(this)
                        .setMessage(R.string.zones_select_one)
                        .positive(android.R.string.ok)
                        .show()
            } else {
                when (destination) {
                    VOLUMES -> {
                        val intent = Intent(this, VolumesActivity::class.java).also {
                            it.putExtra(KEY_EQUIPMENT, equipment)
                            // Zones and groups are passed as the strings made by the json
                            // extension, under their own keys.
                            it.putExtra(KEY_ZONES, adapter.selectedZones.json)
                            it.putExtra(KEY_GROUPS, adapter.selectedGroups.json)
                        }
                        startActivityForResult(intent, -1, null)
                    }
                    BGM -> {
                        val intent = Intent(this, BgmActivity::class.java).also {
                            it.putExtra(KEY_EQUIPMENT, equipment)
                            it.putExtra(KEY_ZONES, adapter.selectedZones.json)
                            it.putExtra(KEY_GROUPS, adapter.selectedGroups.json)
                        }
                        startActivityForResult(intent, -1, null)
                    }
                    PRERECORDED -> {
                        val intent = Intent(this, PreRecordedActivity::class.java).also {
                            it.putExtra(KEY_EQUIPMENT, equipment)
                            it.putExtra(KEY_ZONES, adapter.selectedZones.json)
                            it.putExtra(KEY_GROUPS, adapter.selectedGroups.json)
                        }
                        startActivityForResult(intent, -1, null)
                    }
                    RECORD -> {
                        val intent = Intent(this, LiveRecordActivity::class.java).also {
                            it.putExtra(KEY_EQUIPMENT, equipment)
                            it.putExtra(KEY_ZONES, adapter.selectedZones.json)
                            it.putExtra(KEY_GROUPS, adapter.selectedGroups.json)
                        }
                        startActivityForResult(intent, -1, null)
                    }
                    TARGET_ATTENUATION -> {
                        val intent = Intent(this, AttenuationActivity::class.java).also {
                            it.putExtra(KEY_EQUIPMENT, equipment)
                            it.putExtra(KEY_ZONES, adapter.selectedZones.json)
                            it.putExtra(KEY_GROUPS, adapter.selectedGroups.json)
                        }
                        startActivityForResult(intent, -1, null)
                    }
                }
                // Runs after every destination branch, so returning to this list shows nothing
                // selected.
                adapter.unselect()
            }
        }
    }

    private fun setupFilter() {
        // Preferences are checked in the order all, groups, zones; the first true one sets the
        // label, and none gives an empty label.
        binding.filter.text =
                when {
                    OptimusPreferences.filterAll -> getString(R.string.zones_filter_all)
                    OptimusPreferences.filterGroups -> getString(R.string.zones_filter_groups)
                    OptimusPreferences.filterZones -> getString(R.string.zones_filter_zones)
                    else -> ""
                }
        // The chooser is attached only when filterAll is set; otherwise the filter label is not
        // clickable.
        if (OptimusPreferences.filterAll) {
            binding.filter.setOnClickListener {
                AlertDialog.Builder(this)
                        .setItems(
                                arrayOf(
                                        getString(R.string.zones_filter_all),
                                        getString(R.string.zones_filter_groups),
                                        getString(R.string.zones_filter_zones)
                                )
                        ) { _, which ->
                            when (which) {
                                // which is the index into the array above: 0 all, 1 groups, 2
                                // zones.
                                0 -> adapter.all()
                                1 -> adapter.groups()
                                2 -> adapter.zones()
                            }
                            // The label is rebuilt from the same index, so it matches the adapter
                            // mode just chosen.
                            binding.filter.text =
                                    when (which) {
                                        0 -> getString(R.string.zones_filter_all)
                                        1 -> getString(R.string.zones_filter_groups)
                                        2 -> getString(R.string.zones_filter_zones)
                                        else -> ""
                                    }
                        }
                        .positive(android.R.string.cancel)
                        .show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Polls at once on resume; later polls follow the 3-second schedule in update.
        update()
    }

    override fun onPause() {
        super.onPause()
        // Removes the pending poll so no Datamanager calls run in the background.
        handler.removeCallbacksAndMessages(null)
    }

    internal fun update() {
        if (isOnScreen()) {
            // The flag is true only for TARGET_ATTENUATION; equipment!! holds because onCreate
            // finishes without it.
            Datamanager.getZones(equipment!!.ip, destination == TARGET_ATTENUATION) { zones ->
                if (zones.isEmpty()) {
                    // An empty zone list is shown as a connection error naming the equipment's IP.
                    // OK finishes the activity, and no next poll is scheduled. Any exception from
                    // building or showing the dialog is caught and logged through elog.
                    try {
                        AlertDialog.Builder(this)
                                .setMessage(
                                        getString(R.string.connection_error, equipment!!.ip)
                                )
                                .positive(android.R.string.ok) { finish() }
                                .setCancelable(false)
                                .show()
                    } catch (e: Exception) {
                        e.elog()
                    }
                } else {
                    // Groups are fetched only after a non-empty zone list, using the same IP and
                    // flag.
                    Datamanager.getGroups(
                            equipment!!.ip,
                            destination == TARGET_ATTENUATION
                    ) { groups ->
                        adapter.items = arrayListOf<Any>().apply {
                            // Groups come first, then zones: 2 groups and 3 zones give 5 items,
                            // groups at indices 0 and 1.
                            if (groups.isNotEmpty()) addAll(groups)
                            if (zones.isNotEmpty()) addAll(zones)
                        }.toMutableList()
                        // Schedules the next poll 3 s after groups arrive, in place of any other
                        // pending one; onPause clears the handler so polling stops off screen, and
                        // onResume restarts it through update().
                        handler.removeCallbacksAndMessages(null)
                        handler.postDelayed({ update() }, 3000)
                    }
                }
            }
        }
    }

    /**
     * ZoneAdapter callback for an empty list; it shows the no-data view.
     */
    override fun onNoData() {
        binding.nodata.visible()
    }

    /**
     * Hides the no-data view again once the adapter has items.
     */
    override fun onHasData() {
        binding.nodata.gone()
    }
}

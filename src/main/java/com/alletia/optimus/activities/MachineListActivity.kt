/*
 * Lists the equipment received as a JSON extra and connects to the one the user picks. A tap goes
 * through openEquipment, which animates a busy overlay, logs in to the equipment's IP through
 * Datamanager and, on success, hands the chosen equipment and the whole list to MainActivity. A
 * failed login shows a dialog that can only be closed with OK, which animates the overlay away.
 * The adapter reports back through hasData, so the empty-state view follows the list contents.
 */
package com.alletia.optimus.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.alletia.optimus.R
import com.alletia.optimus.adapters.EquipmentAdapter
import com.alletia.optimus.classes.OptimusActivity
import com.alletia.optimus.databinding.ActivityMachineListBinding
import com.alletia.optimus.datamanager.Datamanager
import com.alletia.optimus.datamanager.model.Equipment
import com.alletia.skotlinextensions.animateSetChanges
import com.alletia.skotlinextensions.cloneSet
import com.alletia.skotlinextensions.fromJson
import com.alletia.skotlinextensions.json
import com.alletia.skotlinextensions.positive
import com.alletia.skotlinextensions.visibleIf

/**
 * Intent extra key whose value is the whole equipment list serialized to JSON; both activities
 * read it under this key.
 */
const val KEY_EQUIPMENTS = "equipments"

class MachineListActivity : OptimusActivity(), EquipmentAdapter.EquipmentListener {

    internal val binding by lazy { ActivityMachineListBinding.inflate(layoutInflater) }
    /**
     * A missing or unparseable extra ends as an empty list through orEmpty, which onCreate then
     * handles by closing the screen.
     */
    internal val equipments by lazy { intent.getStringExtra(KEY_EQUIPMENTS).fromJson<List<Equipment>>().orEmpty() }
    private val adapter by lazy { EquipmentAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        binding.apply {
            equipmentList.layoutManager = LinearLayoutManager(this@MachineListActivity)
            equipmentList.adapter = adapter
            adapter.setItems(equipments)
        }

        // Nothing to pick: close; a single equipment is opened right away
        when (equipments.size) {
            0    -> finish()
            // With exactly one entry, animated = false makes the overlay change instant, and
            // onDone finishes this activity once MainActivity is started, so going back does not
            // land on a one-item list; if the login fails, it stays open.
            1    -> openEquipment(equipments.first(), animated = false) { finish() }
            else -> {}
        }
    }

    override fun onClick(item: Equipment) {
        openEquipment(item)
    }

    override fun hasData(hasItems: Boolean) {
        binding.apply {
            noData.visibleIf(!hasItems)
        }
    }

    private fun openEquipment(equipment: Equipment, animated: Boolean = true, onDone: () -> Unit = {}) {
        // 320 ms for user taps; 0 when the sole entry is opened automatically.
        val duration = if (animated) 320L else 0L

        // The trailing block is the target set: shadow and progress shown, title hidden. The login
        // request is passed as endSet, and its callback restores the same three views, either
        // before leaving or after the error dialog.
        binding.constraint.animateSetChanges(duration, endSet = {
            Datamanager.login(equipment.ip) { success ->
                if (success) {
                    // Resets the overlay before leaving, so the list is usable again if the user
                    // comes back to it.
                    binding.constraint.cloneSet {
                        setVisibility(R.id.shadow, View.GONE)
                        setVisibility(R.id.progress, View.GONE)
                        setVisibility(R.id.title, View.VISIBLE)
                    }

                    val intent = Intent(this, MainActivity::class.java).apply {
                        putExtra(KEY_EQUIPMENT, equipment)
                        // The list is serialized again so MainActivity can count it and decide
                        // whether tapping its description returns here.
                        putExtra(KEY_EQUIPMENTS, equipments.json)
                    }
                    startActivity(intent)

                    onDone()
                } else {
                    AlertDialog.Builder(this)
                        .setTitle(getString(R.string.connection_error, equipment.ip))
                        .setMessage(R.string.generic_error)
                        .positive(android.R.string.ok) {
                            binding.constraint.animateSetChanges {
                                setVisibility(R.id.shadow, View.GONE)
                                setVisibility(R.id.progress, View.GONE)
                                setVisibility(R.id.title, View.VISIBLE)
                            }
                        }
                        .setCancelable(false)
                        .show()
                }
            }
        }) {
            setVisibility(R.id.shadow, View.VISIBLE)
            setVisibility(R.id.progress, View.VISIBLE)
            setVisibility(R.id.title, View.INVISIBLE)
        }
    }
}

/*
 * Shows one active message that arrives as a JSON extra, together with an optional serialized
 * Equipment. onCreate fills the labels with the message's type, status, input, priority, zones,
 * groups and prerecorded-file settings. For type 1 messages, a confirmed stop sends the message id
 * to the equipment's ip through Datamanager and closes the screen. Callers start the screen
 * through the companion open, which writes both extras under the keys this class reads back.
 */
@file:JvmName("ActiveMessageDetailActivityKt")

package com.alletia.optimus.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.alletia.optimus.R
import com.alletia.optimus.classes.OptimusActivity
import com.alletia.optimus.databinding.ActivityActiveMessageDetailBinding
import com.alletia.optimus.datamanager.Datamanager
import com.alletia.optimus.datamanager.PagingListMessage
import com.alletia.optimus.datamanager.model.Equipment
import com.alletia.skotlinextensions.getJson
import com.alletia.skotlinextensions.gone
import com.alletia.skotlinextensions.negative
import com.alletia.skotlinextensions.positive
import com.alletia.skotlinextensions.putJson
import com.alletia.skotlinextensions.setup
import com.alletia.skotlinextensions.string
import com.alletia.skotlinextensions.visibleIf
import kotlin.LazyThreadSafetyMode

/**
 * The same key is used by open to write the message and by the lazy message property to read it
 * back.
 */
const val KEY_ACTIVE_MESSAGE = "activeMessage"

class ActiveMessageDetailActivity : OptimusActivity() {

    /**
     * The first access inflates the layout and also calls setContentView, so the toolbar setup in
     * onCreate is what attaches the view hierarchy.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityActiveMessageDetailBinding.inflate(layoutInflater).also { setContentView(it.root) } }

    /**
     * The safe cast yields null when the extra is absent or is not an Equipment.
     */
    private val equipment by lazy { intent.getSerializableExtra(KEY_EQUIPMENT) as? Equipment }
    private val message by lazy { intent.extras?.getJson<PagingListMessage>(KEY_ACTIVE_MESSAGE) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.toolbar.setup(this) {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.arrow_back)
        }

        // Without a readable message there is nothing to show, so the elvis branch at the end
        // finishes the activity.
        message?.let { m ->
            title = m.Id.toString()
            // The stop button is shown only for type 1 messages.
            binding.stop.visibleIf(m.Type == 1)
            binding.typeValue.setText(
                when (m.Type) {
                    // Types outside 0 to 2 fall back to the type_255 text.
                    0 -> R.string.type_0
                    1 -> R.string.type_1
                    2 -> R.string.type_2
                    else -> R.string.type_255
                }
            )
            binding.inputValue.string = m.InputTag
            binding.priorityValue.string = m.Priority.toString()
            binding.statusValue.setText(
                when (m.Status) {
                    // Statuses outside 1 to 9 fall back to status_0.
                    1 -> R.string.status_1
                    2 -> R.string.status_2
                    3 -> R.string.status_3
                    4 -> R.string.status_4
                    5 -> R.string.status_5
                    6 -> R.string.status_6
                    7 -> R.string.status_7
                    8 -> R.string.status_8
                    9 -> R.string.status_9
                    else -> R.string.status_0
                }
            )
            m.Prerecorded?.let { file ->
                if (file.isMultiple()) {
                    // This appends a localized suffix to whatever label text the layout already
                    // holds.
                    binding.fileInfoLabel.string = binding.fileInfoLabel.string + " " + getString(R.string.active_message_multiple)
                }
            }
            // The builder is empty only before the first zone, so commas appear between items and
            // never lead; zones 3 and 5 give the formatted zone 3, a comma, then zone 5, while no
            // zones gives "--".
            binding.zonesValue.string = StringBuilder().apply {
                if (m.Zones.isEmpty()) append("--")
                else m.Zones.forEach {
                    if (isNotEmpty()) append(", ")
                    append(getString(R.string.scene_zone, it.toInt()))
                }
            }.toString()
            binding.groupsValue.string = StringBuilder().apply {
                if (m.Groups.isEmpty()) append("--")
                else m.Groups.forEach {
                    if (isNotEmpty()) append(", ")
                    append(getString(R.string.active_detail_group, it.toInt()))
                }
            }.toString()

            m.Prerecorded?.let { file ->
                binding.fileInfoValue.string = file.name ?: "--"
                binding.settingsValue1.string = file.repetitions.toString()
                binding.settingsValue2.string = file.interval.toString()
                binding.settingsValue3.string = file.period.toString()
            } ?: kotlin.run {
                binding.fileInfoValue.string = "--"
                binding.settingsLabel.gone()
                binding.settingsLabel1.gone()
                binding.settingsLabel2.gone()
                binding.settingsLabel3.gone()
                binding.settingsValue1.gone()
                binding.settingsValue2.gone()
                binding.settingsValue3.gone()
                binding.fourthDivider.gone()
                binding.fifthDivider.gone()
            }

            binding.stop.setOnClickListener {
                AlertDialog.Builder(this)
                    .setTitle(R.string.active_stop_title)
                    .setMessage(R.string.active_stop_message)
                    .positive(R.string.active_stop_ok) {
                        // The stop request is sent first and the screen closes straight away.
                        Datamanager.stopMessage(equipment!!.ip, m.Id)
                        finish()
                    }
                    .negative(R.string.active_stop_ko)
                    .show()
            }
        } ?: kotlin.run {
            finish()
        }
    }

    companion object {
        fun open(context: Context, message: PagingListMessage, equipment: Equipment?) {
            val intent = Intent(context, ActiveMessageDetailActivity::class.java).apply {
                putJson(KEY_ACTIVE_MESSAGE, message)
                putExtra(KEY_EQUIPMENT, equipment)
            }
            // Null options start the activity with the default transition.
            context.startActivity(intent, null)
        }
    }

}

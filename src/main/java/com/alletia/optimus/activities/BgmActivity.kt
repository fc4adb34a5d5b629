/*
 * Lets the user choose a background music source for the equipment passed in the launching intent,
 * applied to the zones and groups that arrive as JSON strings in the extras. onCreate shows the
 * group and zone names, loads the source list through Datamanager.musicSourceList and wires the
 * stop button. Tapping a source or stop goes to onClick, which sends the choice with
 * Datamanager.music under a progress overlay and closes the screen only when no zone reports an
 * error.
 */
package com.alletia.optimus.activities

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alletia.optimus.R
import com.alletia.optimus.adapters.MusicSourceAdapter
import com.alletia.optimus.classes.OptimusActivity
import com.alletia.optimus.databinding.ActivityBgmBinding
import com.alletia.optimus.datamanager.Datamanager
import com.alletia.optimus.datamanager.model.Equipment
import com.alletia.optimus.datamanager.model.Group
import com.alletia.optimus.datamanager.model.MusicSource
import com.alletia.optimus.datamanager.model.Zone
import com.alletia.skotlinextensions.gone
import com.alletia.skotlinextensions.positive
import com.alletia.skotlinextensions.setup
import com.alletia.skotlinextensions.visible
import kotlin.LazyThreadSafetyMode

class BgmActivity : OptimusActivity(), MusicSourceAdapter.MusicSourceListener {

    /**
     * The first access inflates the layout and calls setContentView, so binding must not be
     * touched before super.onCreate has run.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityBgmBinding.inflate(layoutInflater).also { setContentView(it.root) } }
    val equipment by lazy { intent.getSerializableExtra(KEY_EQUIPMENT) as? Equipment }
    /**
     * A missing extra, an empty string or JSON that Gson cannot parse all give an empty list; a
     * parse failure is logged, not thrown.
     */
    private val zones by lazy {
        val json = intent.extras?.getString(KEY_ZONES, null) ?: ""
        var result: List<Zone>? = null
        if (!TextUtils.isEmpty(json)) {
            try {
                result = Gson().fromJson<List<Zone>>(json, object : TypeToken<List<Zone>>() {}.type)
            } catch (e: Exception) {
                Log.e(intent.javaClass.simpleName, "Error: " + e.localizedMessage, e)
            }
        }
        result ?: emptyList()
    }
    private val groups by lazy {
        val json = intent.extras?.getString(KEY_GROUPS, null) ?: ""
        var result: List<Group>? = null
        if (!TextUtils.isEmpty(json)) {
            try {
                result = Gson().fromJson<List<Group>>(json, object : TypeToken<List<Group>>() {}.type)
            } catch (e: Exception) {
                Log.e(intent.javaClass.simpleName, "Error: " + e.localizedMessage, e)
            }
        }
        result ?: emptyList()
    }
    private val adapter by lazy { MusicSourceAdapter(this@BgmActivity) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Finishing here, before binding is first read, means a launch without equipment never
        // inflates the layout or sends any request.
        if (equipment == null) {
            finish()
            return
        }
        with(binding) {
            toolbar.setup(this@BgmActivity) {
                setDisplayHomeAsUpEnabled(true)
                setHomeAsUpIndicator(R.drawable.arrow_back)
            }
            setTitle(getString(R.string.bgm_label))
            // A negative request code means no result is delivered back, so this behaves like a
            // plain start.
            status.setOnClickListener { startActivityForResult(Intent(this@BgmActivity, BgmStatusActivity::class.java).putExtra(KEY_EQUIPMENT, equipment), -1, null) }
            // With groups A and B and no zones, the text reads: bold groups label, "A, B", a blank
            // line, bold zones label, then "--".
            zonesGroups.text = SpannableStringBuilder().apply {
                append(SpannableStringBuilder().apply { append(getString(R.string.volumes_groups_dialog), StyleSpan(Typeface.BOLD), SPAN_INCLUSIVE_EXCLUSIVE) }).append('\n')
                if (groups.isEmpty()) append("--")
                else groups.forEachIndexed { index, group ->
                    if (index > 0) append(", ")
                    append(group.Name)
                }
                append('\n').append('\n')
                append(SpannableStringBuilder().apply { append(getString(R.string.volumes_zones_dialog), StyleSpan(Typeface.BOLD), SPAN_INCLUSIVE_EXCLUSIVE) }).append('\n')
                if (zones.isEmpty()) append("--")
                else zones.forEachIndexed { index, zone ->
                    if (index > 0) append(", ")
                    append(zone.Name)
                }
            }
            list.layoutManager = LinearLayoutManager(this@BgmActivity)
            list.adapter = adapter
            // A null response leaves the list empty rather than failing.
            Datamanager.musicSourceList(equipment!!.ip) { adapter.items = it?.music_source_list ?: emptyList() }
            // Stop sends a source with Id -1 through onClick, so stopping uses the same request,
            // overlay and error handling as choosing a source.
            stop.setOnClickListener { onClick(MusicSource(-1, getString(R.string.bgm_none))) }
        }
    }

    override fun onClick(item: MusicSource) {
        with(binding) {
            shadow.visible()
            progress.visible()
            Datamanager.music(equipment!!.ip, zones, groups, item.Id, true) { musicResponse ->
                shadow.gone()
                progress.gone()
                musicResponse?.let {
                    // The screen closes only when errorZones is 0. A null response or any failed
                    // zone shows the same generic error and keeps the list open for another try.
                    if (it.errorZones == 0) finish() else AlertDialog.Builder(this@BgmActivity).setMessage(R.string.generic_error).positive(android.R.string.ok).show()
                } ?: AlertDialog.Builder(this@BgmActivity).setMessage(R.string.generic_error).positive(android.R.string.ok).show()
            }
        }
    }
}

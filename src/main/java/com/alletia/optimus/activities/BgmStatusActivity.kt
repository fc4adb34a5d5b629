/*
 * Shows which zones each background music source is currently playing in, for the equipment passed
 * in the launching intent. getData asks Datamanager for the source list by the equipment's IP,
 * rebuilds the scroll content with a header row per source and a row per active zone, then
 * schedules itself again on the activity handler. onResume starts this loop and onPause clears the
 * handler to stop it.
 */
package com.alletia.optimus.activities

import android.os.Bundle
import com.alletia.optimus.R
import com.alletia.optimus.classes.OptimusActivity
import com.alletia.optimus.databinding.ActivityBgmStatusBinding
import com.alletia.optimus.databinding.RowStatusSourceBinding
import com.alletia.optimus.databinding.RowStatusZoneBinding
import com.alletia.optimus.datamanager.Datamanager
import com.alletia.optimus.datamanager.model.Equipment
import com.alletia.skotlinextensions.gone
import com.alletia.skotlinextensions.setup
import com.alletia.skotlinextensions.visibleIf

class BgmStatusActivity : OptimusActivity() {

    private val binding: ActivityBgmStatusBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityBgmStatusBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }

    /**
     * Read once from the intent; when missing or not an Equipment, onCreate finishes before
     * anything else runs, which the equipment!! in getData relies on.
     */
    private val equipment: Equipment? by lazy { intent.getSerializableExtra(KEY_EQUIPMENT) as? Equipment }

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
        title = getString(R.string.bgm_status)

    }

    /**
     * Does nothing while isOnScreen() is false, so in that case no fetch is made and nothing is
     * rescheduled.
     */
    fun getData() {
        if (isOnScreen()) {
            Datamanager.musicSourceList(equipment!!.ip) {
                val inflater = layoutInflater
                binding.progress.gone()

                it?.music_source_list?.let { musicSourceList ->
                    binding.scrollContent.removeAllViews()
                    var hasZones = false
                    musicSourceList.forEach { musicSource ->
                        if (musicSource.ZoneActivatedList.isNotEmpty()) {
                            val dataBinding =
                                RowStatusSourceBinding.inflate(inflater, binding.scrollContent, true)
                            dataBinding.textview.text = musicSource.Name
                            // Zone entries arrive as strings and are parsed with toInt, which
                            // throws on non-numeric text; a source with ["1", "3"] gives its
                            // header followed by two zone rows, while a source with an empty list
                            // adds nothing.
                            musicSource.ZoneActivatedList.forEach { s ->
                                val zone = s.toInt()
                                val zoneDataBinding =
                                    RowStatusZoneBinding.inflate(inflater, binding.scrollContent, true)
                                zoneDataBinding.textview.text = getString(R.string.scene_zone, zone)
                            }
                            hasZones = true
                        }
                    }
                    binding.nodata.visibleIf(hasZones == false)
                }
                // A missing list with nothing already shown closes the screen; a missing list
                // while older rows are still displayed keeps them and tries again.
                if (it?.music_source_list == null && binding.scrollContent.childCount == 0) {
                    finish()
                } else {
                    // Refresh the status every 5 seconds
                    handler.postDelayed(this::getData, 5000)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        getData()
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacksAndMessages(null)
    }
}

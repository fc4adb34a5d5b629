/*
 * Shows one Volume as a general gain slider plus one slider per band, and sends user changes to
 * the hosting ZoneActivity's VolumesZone. The Volume travels as a JSON string in the fragment
 * arguments: newInstance writes it, onCreate reads it back, the lazy volume property parses it,
 * and onViewCreated draws it. Band rows are inflated asynchronously and their bindings are cached
 * by band index so a redraw reuses them. The zone model and the current scene live in
 * ZoneActivity, so a slider change reaches the model only while the fragment is attached to that
 * activity.
 */
package com.alletia.optimus.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alletia.optimus.R
import com.alletia.optimus.activities.ZoneActivity
import com.alletia.optimus.databinding.FragmentVolumeBinding
import com.alletia.optimus.databinding.IncludeBandBinding
import com.alletia.optimus.datamanager.model.Band
import com.alletia.optimus.datamanager.model.Scene
import com.alletia.optimus.datamanager.model.Volume
import com.alletia.optimus.datamanager.model.VolumesZone
import com.alletia.skotlinextensions.elog
import com.alletia.skotlinextensions.json
import com.alletia.skotlinextensions.onUserSeekBarChange
import com.alletia.skotlinextensions.setString

private const val ARG_VOLUME = "volume"

class VolumeFragment : Fragment() {
	
	companion object {
		/**
		 * The Volume is stored as JSON under ARG_VOLUME, and onCreate reads it back before the
		 * lazy volume is first used.
		 */
		@JvmStatic fun newInstance(volume: Volume) =
				VolumeFragment().apply {
					arguments = Bundle().apply {
						putString(ARG_VOLUME, volume.json)
					}
				}
	}
	
	private var rootView: View? = null
	/**
	 * Band bindings keyed by band index; drawVolume redraws a cached row in place and inflates
	 * only indices not yet in the map.
	 */
	private val bindings = mutableMapOf<Int, IncludeBandBinding>()
	
	/**
	 * A new binding is made from the current view on each access, so it is null before
	 * onCreateView and after the view is destroyed.
	 */
	private val binding: FragmentVolumeBinding? get() =
		view?.let {
			FragmentVolumeBinding.bind(it)
		}
	
	private val zoneActivity: ZoneActivity? get() =
		activity as? ZoneActivity
	
	/**
	 * State is read from and written to ZoneActivity; reads give null when the host is not a
	 * ZoneActivity.
	 */
	internal var volumesZone: VolumesZone?
		get() = zoneActivity?.volumesZone
		private set(value) { zoneActivity?.volumesZone = value }
	
	internal val scene: Scene? get() =
		zoneActivity?.currentScene
	
	private var volumeString: String? = null
	/**
	 * Parsed once on first access, which must come after onCreate has set volumeString; a parse
	 * failure is logged and yields null.
	 */
	private val volume: Volume? by lazy {
		try {
			Gson().fromJson<Volume>(volumeString ?: "", object : TypeToken<Volume>() {}.type)
		} catch (e: Exception) {
			elog(e, "VolumeFragment")
			null
		}
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		arguments?.let {
			volumeString = it.getString(ARG_VOLUME)
		}
	}
	
	override fun onCreateView(inflater: LayoutInflater,
							  container: ViewGroup?,
							  savedInstanceState: Bundle?): View? {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_volume, container, false)
	}
	
	private fun drawVolume(view: View, v: Volume) = binding?.apply {
		general.text = getString(R.string.volume_general, v.name)
		generalValue.setString(v.gain.toString())
		generalMin.setString(v.mingain.toString())
		generalMax.setString(v.maxgain.toString())
		// Seek bars start at zero, so gains are shifted by mingain: with mingain -20, maxgain 10
		// and gain -5, max is 30 and progress is 15.
		generalProgress.max = v.maxgain - v.mingain
		generalProgress.progress = v.gain - v.mingain
		generalProgress.onUserSeekBarChange {
			// Adding mingain back maps the progress to a gain, so progress 15 becomes -5.
			generalValue.setString((v.mingain + it).toString())
			volumesZone?.update(scene, v, v.mingain + it)
		}
		v.bands.getAll().forEachIndexed { i, band ->
			if (bindings.containsKey(i)) {
				drawBand(bindings[i]!!, band, v)
			} else {
				// The callback runs once inflation finishes; it draws the row, caches its binding
				// under the band index and then attaches it to bandsContainer.
				AsyncLayoutInflater(view.context).inflate(R.layout.include_band, bandsContainer) { bandView: View, _: Int, parent: ViewGroup? ->
					val bandBinding = IncludeBandBinding.bind(bandView)
					drawBand(bandBinding, band, v)
					bindings[i] = bandBinding
					parent?.addView(bandView)
				}
			}
		}
	}
	
	private fun drawBand(b: IncludeBandBinding, band: Band, v: Volume) {
		b.apply {
			this.band.setString(band.name)
			bandValue.setString(band.gain.toString())
			bandMin.setString(band.gain_min.toString())
			bandMax.setString(band.gain_max.toString())
			// Same zero-based offset as the general slider, using gain_min and gain_max.
			bandProgress.max = band.gain_max - band.gain_min
			bandProgress.progress = band.gain - band.gain_min
			bandProgress.onUserSeekBarChange {
				this.bandValue.setString((band.gain_min + it).toString())
				volumesZone?.update(
					scene, v, band, band.gain_min + it
				)
			}
		}
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		rootView = view
		// Nothing is drawn when the volume argument failed to parse.
		volume?.let {
			drawVolume(view, it)
		}
	}
	
	fun update() {
		volume
		volumesZone
		scene
	}
	
	
}

/*
 * Shows one zone passed in through the intent, titling the toolbar with its name. The scene header
 * toggles a scenes panel, animating both the arrow rotation and the constraints of scenesScroll.
 * Tabs swap a VolumeFragment into the container and slide an indicator under the chosen tab. A
 * handler loop started in onResume re-posts update every 10 seconds until onPause clears the
 * handler.
 */
package com.alletia.optimus.activities

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import com.alletia.optimus.R
import com.alletia.optimus.classes.OptimusActivity
import com.alletia.optimus.databinding.ActivityZoneBinding
import com.alletia.optimus.databinding.IncludeSceneBinding
import com.alletia.optimus.datamanager.model.Scene
import com.alletia.optimus.datamanager.model.Scenes
import com.alletia.optimus.datamanager.model.Volume
import com.alletia.optimus.datamanager.model.VolumesZone
import com.alletia.optimus.datamanager.model.Zone
import com.alletia.optimus.fragments.VolumeFragment
import com.alletia.skotlinextensions.animateSetChanges
import com.alletia.skotlinextensions.cloneSet
import com.alletia.skotlinextensions.setString
import com.alletia.skotlinextensions.setup
import kotlin.LazyThreadSafetyMode

/**
 * Intent extra key under which the caller puts the Serializable Zone read by zone.
 */
const val KEY_ZONE = "zone"

class ZoneActivity : OptimusActivity() {

	/**
	 * The first access, the toolbar setup in onCreate, both inflates the layout and makes it the
	 * content view.
	 */
	private val binding by lazy(LazyThreadSafetyMode.NONE) {
		val binding = ActivityZoneBinding.inflate(layoutInflater)
		setContentView(binding.root)

		binding
	}
	/**
	 * Read on first use and cast straight to Zone.
	 */
	private val zone by lazy { intent.extras?.getSerializable(KEY_ZONE) as Zone }
	var volumesZone: VolumesZone? = null

	var currentScene: Scene? = null

	/**
	 * selectTab dims every entry here except the chosen tab.
	 */
	private val tabs = mutableListOf<TextView>()
	/**
	 * The scene header click reads this to choose between openScenes and closeScenes.
	 */
	private var scenesOpen = false
	/**
	 * Kept so each open or close cancels the running rotation before starting the next, leaving
	 * one animator writing arrow.rotation.
	 */
	private var rotationAnimator: ValueAnimator? = null
	private var volumeFragment: VolumeFragment? = null

	override fun onResume() {
		super.onResume()
		update()
	}

	override fun onPause() {
		super.onPause()
		// Drops the pending update, which ends the 10-second loop.
		handler.removeCallbacksAndMessages(null)
	}

	// Re-runs itself every 10 seconds while the activity is on screen
	private fun update() {
		// Stops re-posting once off screen; onResume restarts the loop.
		if (!isOnScreen()) return

		currentScene?.let {
			zone
		}

		handler.postDelayed({ update() }, 10_000)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		binding.toolbar.setup(this) {
			setDisplayHomeAsUpEnabled(true)
			setHomeAsUpIndicator(R.drawable.back_white)
		}

		zone?.let {
			title = it.Name
		} ?: run {
			finish()
		}

		binding.scene.setOnClickListener {
			if (scenesOpen) closeScenes() else openScenes()
		}
	}

	private fun openScenes() {
		scenesOpen = true
		rotationAnimator?.cancel()
		// Starts from the current rotation, so reversing mid-turn continues smoothly: closing at
		// 90° animates 90 to 0 over 350 ms.
		rotationAnimator = ValueAnimator.ofFloat(binding.arrow.rotation, 180f).apply {
			duration = 350
			addUpdateListener { valueAnimator ->
				binding.arrow.rotation = valueAnimator.animatedValue as Float
			}
			start()
		}

		binding.constraint.animateSetChanges(350) {
			// Pins the bottom of scenesScroll 190 dp above the parent bottom; closeScenes clears
			// this connection.
			connect(R.id.scenesScroll, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, dpToPx(190))
		}
	}

	private fun closeScenes() {
		scenesOpen = false
		rotationAnimator?.cancel()
		rotationAnimator = ValueAnimator.ofFloat(binding.arrow.rotation, 0f).apply {
			duration = 350
			addUpdateListener { valueAnimator ->
				binding.arrow.rotation = valueAnimator.animatedValue as Float
			}
			start()
		}

		binding.constraint.animateSetChanges(350) {
			clear(R.id.scenesScroll, ConstraintSet.BOTTOM)
		}
	}

	private fun addScenes(scenes: Scenes) {
		val inflater = layoutInflater
		scenes.getAll().forEach { scene ->
			IncludeSceneBinding.inflate(inflater, binding.scenesContainer, true).apply {
				name.setString(scene.name)
				root.setOnClickListener {
					openScene(scene)
				}
			}
		}

		binding.constraint.cloneSet {
			// MATCH_CONSTRAINT makes the scroll's height follow its constraints, so the bottom
			// connection set in openScenes fixes its extent.
			constrainHeight(R.id.scenesScroll, ConstraintSet.MATCH_CONSTRAINT)
		}

		// After all rows exist, scene0 is opened first.
		openScene(scenes.scene0)
	}

	private fun openScene(openedScene: Scene) {
	}

	private fun selectTab(tab: TextView, volume: Volume) {
		tabs.filter { it != tab }.forEach {
			it.setTextColor(Color.parseColor("#99ffffff"))
		}

		tab.setTextColor(Color.WHITE)

		supportFragmentManager.beginTransaction().apply {
			volumeFragment = VolumeFragment.newInstance(volume)
			// volumeFragment is assigned on the line above, so the !! holds.
			replace(R.id.container, volumeFragment!!)
			// commitNow applies the replacement synchronously, before the indicator animation
			// starts.
			commitNow()
		}

		binding.constraint.animateSetChanges(350, AccelerateDecelerateInterpolator()) {
			constrainWidth(R.id.tabIndicator, tab.width)
			// The indicator takes the tab's width and starts at its x offset: a tab at x=240 px
			// with width 120 px gives a 120 px indicator 240 px from the tabsContainer start.
			connect(R.id.tabIndicator, ConstraintSet.START, R.id.tabsContainer, ConstraintSet.START, tab.x.toInt())
		}
	}
}

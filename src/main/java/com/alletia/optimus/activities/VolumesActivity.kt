/*
 * Edits the master volume and per-band gains of one scene on one equipment, for three audio types:
 * MUSIC, PRIORITY and EMERGENCY. The equipment and the zone and group lists come from the intent.
 * onCreate loads the scene list and the current scene. openScene then fetches one
 * VolumesZoneDetails per type, and draw binds the sliders to the one on screen. Slider moves
 * change that details object in place and pass it to sendConfig. sendConfig keeps one request in
 * flight and remembers only the latest pending change. The emergency tab opens only after a
 * four-digit PIN whose md5 matches the stored value.
 */
package com.alletia.optimus.activities

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.text.bold
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alletia.optimus.R
import com.alletia.optimus.classes.OptimusActivity
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.classes.PRESETS
import com.alletia.optimus.databinding.ActivityVolumesBinding
import com.alletia.optimus.datamanager.Datamanager
import com.alletia.optimus.datamanager.VolumesZoneDetails
import com.alletia.optimus.datamanager.model.Equipment
import com.alletia.optimus.datamanager.model.Group
import com.alletia.optimus.datamanager.model.Scene
import com.alletia.optimus.datamanager.model.Zone
import com.alletia.skotlinextensions.animateSetChanges
import com.alletia.skotlinextensions.gone
import com.alletia.skotlinextensions.md5
import com.alletia.skotlinextensions.negative
import com.alletia.skotlinextensions.positive
import com.alletia.skotlinextensions.setString
import com.alletia.skotlinextensions.setVisibilities
import com.alletia.skotlinextensions.setup
import com.alletia.skotlinextensions.visible
import com.alletia.skotlinextensions.visibleIf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Intent extra holding the groups as a JSON array string.
 */
const val KEY_GROUPS = "groups"

/**
 * Intent extra holding the zones as a JSON array string.
 */
const val KEY_ZONES = "zones"

class VolumesActivity : OptimusActivity() {

  val binding by lazy(LazyThreadSafetyMode.NONE) {
    ActivityVolumesBinding.inflate(layoutInflater).also { setContentView(it.root) }
  }

  /**
   * onCreate finishes the activity when this is null. All later uses therefore assert it with !!.
   */
  val equipment by lazy {
    intent.getSerializableExtra(KEY_EQUIPMENT) as? Equipment
  }

  /**
   * A missing, empty or malformed extra gives an empty list. A parse failure is also logged.
   */
  val zones by lazy {
    val str = intent.extras?.getString(KEY_ZONES) ?: ""
    if (!TextUtils.isEmpty(str)) {
      try {
        val listType = object : TypeToken<List<Zone>>() {}.type

        return@lazy Gson().fromJson<List<Zone>>(str, listType) ?: listOf()
      } catch (e: Exception) {
        Log.e(intent.javaClass.simpleName, "Error: " + e.localizedMessage, e)
      }
    }
    return@lazy listOf<Zone>()
  }

  val groups by lazy {
    val str = intent.extras?.getString(KEY_GROUPS) ?: ""
    if (!TextUtils.isEmpty(str)) {
      try {
        val listType = object : TypeToken<List<Group>>() {}.type

        return@lazy Gson().fromJson<List<Group>>(str, listType) ?: listOf()
      } catch (e: Exception) {
        Log.e(intent.javaClass.simpleName, "Error: " + e.localizedMessage, e)
      }
    }
    return@lazy listOf<Group>()
  }

  /**
   * Bar i, value label i and Hz label i all belong to band i of bandsList. draw indexes these
   * lists by band, so a scene may have at most ten bands.
   */
  private val bars by lazy {
    listOf(
        binding.volume01,
        binding.volume02,
        binding.volume03,
        binding.volume04,
        binding.volume05,
        binding.volume06,
        binding.volume07,
        binding.volume08,
        binding.volume09,
        binding.volume10
    )
  }

  val values by lazy {
    listOf(
        binding.dbValue01,
        binding.dbValue02,
        binding.dbValue03,
        binding.dbValue04,
        binding.dbValue05,
        binding.dbValue06,
        binding.dbValue07,
        binding.dbValue08,
        binding.dbValue09,
        binding.dbValue10
    )
  }

  private val hzLabels by lazy {
    listOf(
        binding.hz01,
        binding.hz02,
        binding.hz03,
        binding.hz04,
        binding.hz05,
        binding.hz06,
        binding.hz07,
        binding.hz08,
        binding.hz09,
        binding.hz10
    )
  }

  private val maxDbLabels by lazy {
    listOf(
        binding.maxDb01,
        binding.maxDb02,
        binding.maxDb03,
        binding.maxDb04,
        binding.maxDb05,
        binding.maxDb06,
        binding.maxDb07,
        binding.maxDb08,
        binding.maxDb09,
        binding.maxDb10
    )
  }

  private val minDbLabels by lazy {
    listOf(
        binding.minDb01,
        binding.minDb02,
        binding.minDb03,
        binding.minDb04,
        binding.minDb05,
        binding.minDb06,
        binding.minDb07,
        binding.minDb08,
        binding.minDb09,
        binding.minDb10
    )
  }

  /**
   * Scene id sent with every volume read and write. It is set by openScene.
   */
  var currentScene = 0
  val scenes = mutableListOf<Scene>()

  /**
   * One details object per audio type, refreshed by openScene. A null value leaves draw with
   * nothing to bind.
   */
  var music: VolumesZoneDetails? = null
  var paging: VolumesZoneDetails? = null
  var emergency: VolumesZoneDetails? = null

  /**
   * Runs on GlobalScope and rebuilds absolute gains as progress plus gain_min, e.g. progress 12
   * with gain_min -12 gives 0. The preset button shows the first preset whose sameAs matches, or
   * the default label. The text is set on the main dispatcher.
   */
  fun checkPresets() = GlobalScope.launch {
    val gains = mutableListOf<Int>()

    bars.forEachIndexed { index, bar ->
      val gain = bar.progress + (selectedScene?.bandsList?.get(index)?.gain_min ?: 0)
      gains.add(gain)
    }

    // Once a preset matches, later presets are skipped, so the first match wins.
    var same = false
    PRESETS.forEach {
      if (!same) {
        same = it.sameAs(gains)
        if (same) {
          launch(Dispatchers.Main) {
            binding.presets.setText(it.name)
          }
        }
      }
    }

    if (!same) launch(Dispatchers.Main) {
      binding.presets.setText(R.string.volumes_presets)
    }
  }

  /**
   * Set by draw. The preset dialog reads them to know what to change and send.
   */
  private var selectedScene: VolumesZoneDetails? = null
  private var selectedType: Int? = null
  /**
   * A one-slot queue. A later change overwrites an earlier pending one, so only the newest state
   * is sent next.
   */
  var enqueued = false
  var enqueuedDetails: VolumesZoneDetails? = null
  var enqueuedType: Int? = null

  /**
   * A visible miniProgress marks a request in flight, and any call made then is only queued.
   * Otherwise the change is sent. The icon shows check when the result is non-null and error
   * otherwise. After 200 ms the icon hides and the queued change, if any, is sent.
   */
  fun sendConfig(scene: VolumesZoneDetails, type: Int) {
    if (binding.miniProgress.visibility == View.VISIBLE) {
      enqueued = true
      enqueuedDetails = scene
      enqueuedType = type
    } else {
      binding.miniStatus.gone()
      binding.miniProgress.visible()

      Datamanager.setVolumesZone(equipment!!.ip, zones, groups, currentScene, type, scene) { result ->
        binding.miniStatus.setImageResource(if (result != null) R.drawable.check else R.drawable.error)
        binding.miniProgress.gone()
        binding.miniStatus.visible()
        handler.postDelayed({
          binding.miniStatus.gone()

          // Copied to locals so the null checks hold for the recursive call.
          val details = enqueuedDetails
          val t = enqueuedType

          if (enqueued && details != null && t != null) {
            // Cleared before resending. The resend starts a new request because miniProgress is
            // hidden by then.
            enqueued = false
            sendConfig(details, t)
          }
        }, 200)
      }
    }
  }

  /**
   * With a null scene, only the selection is stored, and the sliders keep the previous listeners
   * and values. Each non-null draw replaces every listener so they write into the new scene
   * object.
   */
  fun draw(scene: VolumesZoneDetails?, type: Int) {
    selectedScene = scene
    selectedType = type

    scene?.also {
      // Mute writes the -80 gain sentinel and sends it. The slider, label and icon show the off
      // state.
      binding.mute.setOnClickListener {
        binding.volume.progress = 0
        binding.currentVolume.text = getString(R.string.volumes_val_db, -80)
        binding.minVolume.setText(R.string.volume_off)
        binding.muteText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_mute, 0, 0, 0)

        scene.volume.gain = -80
        sendConfig(scene, type)
      }

      scene.bandsList.forEachIndexed { index, band ->
        bars[index].setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
          override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            if (fromUser) {
              // Converts slider position back to gain. With gain_min -12, progress 9 gives -3.
              val gain = progress + band.gain_min
              band.gain = gain
              values[index].setString(gain.toString())

              sendConfig(scene, type)
            }
            // Runs for programmatic changes too, such as setting progress in draw or in the preset
            // dialog, so the preset label follows every update.
            checkPresets()
          }

          override fun onStartTrackingTouch(seekBar: SeekBar?) {}
          override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        // The range spans gain_min to gain_max. For -12..12 the max is 24.
        bars[index].max = abs(band.gain_min) + band.gain_max
        hzLabels[index].text = band.name
        // Set after the listener is attached. fromUser is false here, so nothing is sent, but
        // checkPresets runs.
        bars[index].progress = band.gain + (abs(band.gain_min))

        values[index].setString(band.gain.toString())
      }

      binding.maxVolume.text = scene.volume.gain_max.toString()

      // The volume slider starts at -40 dB
      binding.volume.max = scene.volume.gain_max + 40
      // Gain -10 gives progress 30, and gain_max 0 gives max 40. A muted gain of -80 would give
      // -40, so the branch below sets progress 0 explicitly.
      binding.volume.progress = scene.volume.gain + 40

      binding.currentVolume.text = getString(R.string.volumes_val_db, scene.volume.gain)

      // -80 is the muted state, shown as "off" with the active mute icon.
      if (scene.volume.gain == -80) {
        binding.currentVolume.text = getString(R.string.volumes_val_db, -80)
        binding.volume.progress = 0
        binding.minVolume.setText(R.string.volume_off)
        binding.muteText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_mute, 0, 0, 0)
      } else {
        binding.minVolume.setString("-40")
        binding.muteText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_mute_disabled, 0, 0, 0)
      }

      binding.volume.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
          if (fromUser) {
            // The lowest slider position gives -40, not -80. Only the mute button produces the
            // muted value.
            val gain = progress - 40
            scene.volume.gain = gain
            binding.currentVolume.text = getString(R.string.volumes_val_db, gain)
            binding.muteText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_mute_disabled, 0, 0, 0)
            binding.minVolume.setString("-40")

            sendConfig(scene, type)
          }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}
        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
      })
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    if (equipment == null) {
      finish()
      return
    }

    title = getString(R.string.volumes_label)

    // The emergency tab is shown only when the preference enables it.
    binding.emergencyTab.visibleIf(OptimusPreferences.emergencyEnabled)

    minDbLabels.forEach {
      it.gone()
    }
    maxDbLabels.forEach {
      it.gone()
    }

    bars.forEach {
      it.rotationAngle = 270
    }

    binding.toolbar.setup(this) {
      setDisplayHomeAsUpEnabled(true)
      setHomeAsUpIndicator(R.drawable.arrow_back)
    }

    // Lists scenes in stored order. The tapped entry is opened by its id.
    binding.sceneChange.setOnClickListener {
      val names = mutableListOf<CharSequence>()
      scenes.forEach {
        names.add(it.name)
      }

      AlertDialog.Builder(this)
          .setTitle(R.string.volumes_scenes)
          .setItems(names.toTypedArray()) { dialog, which ->
            openScene(scenes[which].id)
          }
          .negative(android.R.string.cancel)
          .show()
    }

    binding.musicTab.setOnClickListener { v ->
      selectTab(v)
      // Draws the cached details at once, then refreshes scenes and the current scene. openScene
      // runs with autoDraw false and redraws this tab, so the selection is not reset to music.
      draw(music, Datamanager.MUSIC)
      Datamanager.getScenes(equipment!!.ip) { s ->
        scenes.clear()
        s?.also {
          if (!it.isEmpty()) scenes.addAll(it)
        }

        // The current scene is asked for the first zone id, or the first group id, or 0 when both
        // lists are empty.
        Datamanager.getCurrentScene(equipment!!.ip, zones.firstOrNull()?.Id ?: groups.firstOrNull()?.Id ?: 0) {
          openScene(it ?: 0, false) {
            draw(music, Datamanager.MUSIC)
          }
        }
      }
    }

    binding.pagingTab.setOnClickListener { v ->
      selectTab(v)
      draw(paging, Datamanager.PRIORITY)
      Datamanager.getScenes(equipment!!.ip) {
        scenes.clear()
        it?.also {
          if (!it.isEmpty()) scenes.addAll(it)
        }

        Datamanager.getCurrentScene(equipment!!.ip, zones.firstOrNull()?.Id ?: groups.firstOrNull()?.Id ?: 0) {
          openScene(it ?: 0, false) {
            draw(paging, Datamanager.PRIORITY)
          }
        }
      }
    }

    binding.emergencyTab.setOnClickListener { v ->
      showPin {
        selectTab(v)
        draw(emergency, Datamanager.EMERGENCY)
        Datamanager.getScenes(equipment!!.ip) {
          scenes.clear()
          it?.also {
            if (!it.isEmpty()) scenes.addAll(it)
          }

          Datamanager.getCurrentScene(equipment!!.ip, zones.firstOrNull()?.Id ?: groups.firstOrNull()?.Id ?: 0) {
            openScene(it ?: 0, false) {
              draw(emergency, Datamanager.EMERGENCY)
            }
          }
        }
      }
    }

    // Initial load. openScene with autoDraw true selects the music tab and hides the loading
    // overlay.
    Datamanager.getScenes(equipment!!.ip) {
      scenes.clear()
      it?.also {
        if (!it.isEmpty()) scenes.addAll(it)
      }

      Datamanager.getCurrentScene(equipment!!.ip, zones.firstOrNull()?.Id ?: groups.firstOrNull()?.Id ?: 0) {
        openScene(it ?: 0)
      }
    }

    // Applying a preset moves each bar to the preset value plus |gain_min| and stores the value as
    // the band gain. The whole preset is then sent once, since the programmatic moves have
    // fromUser false.
    binding.presets.setOnClickListener {
      val builder = AlertDialog.Builder(this)

      val names = mutableListOf<CharSequence>()
      PRESETS.forEach {
        names.add(it.name)
      }

      builder.setTitle(R.string.volumes_presets_title)
      builder.setItems(names.toTypedArray()) { dialog, which ->
        val preset = PRESETS[which]

        bars.forEachIndexed { index, bar ->
          val band = selectedScene?.bandsList?.get(index)
          // With no selected scene, the band is null and the offset is 0.
          bar.progress = preset.values[index].toInt() + abs(band?.gain_min ?: 0)
          band?.gain = preset.values[index].toInt()

          values[index].setString(preset.values[index].toInt().toString())
        }

        val scene = selectedScene
        val type = selectedType
        if (scene != null && type != null) {
          sendConfig(scene, type)
        }
        checkPresets()
      }
      builder.negative(android.R.string.cancel)

      builder.show()
    }

    // Shows group names, then zone names, comma-separated. An empty list shows "--".
    binding.zonesGroups.setOnClickListener {
      AlertDialog.Builder(this)
          .setMessage(SpannableStringBuilder().apply {
            bold { append(getString(R.string.volumes_groups_dialog)) }
            append("\n")

            if (groups.isEmpty()) {
              append("--")
            } else {
              groups.forEachIndexed { index, group ->
                if (index > 0) append(", ")
                append(group.Name)
              }
            }

            append("\n")
            append("\n")

            bold { append(getString(R.string.volumes_zones_dialog)) }
            append("\n")

            if (zones.isEmpty()) {
              append("--")
            } else {
              zones.forEachIndexed { index, zone ->
                if (index > 0) append(", ")
                append(zone.Name)
              }
            }
          })
          .positive(android.R.string.ok)
          .show()
    }
  }

  /**
   * Stores the scene id and updates the scene label when that id is in scenes. It then fetches
   * MUSIC, PRIORITY and EMERGENCY one after another, storing each result even if null. Only after
   * the last result does it hide the loading views, optionally draw the music tab, and call
   * onDone.
   */
  fun openScene(sceneId: Int, autoDraw: Boolean = true, onDone: () -> Unit = {}) {
    currentScene = sceneId

    scenes.firstOrNull { it.id == currentScene }?.also {
      binding.sceneChange.text = it.name
    }

    Datamanager.getVolumesZone(equipment!!.ip, zones, groups, currentScene, Datamanager.MUSIC) { details ->
      music = details
      Datamanager.getVolumesZone(equipment!!.ip, zones, groups, currentScene, Datamanager.PRIORITY) { details ->
        paging = details
        Datamanager.getVolumesZone(equipment!!.ip, zones, groups, currentScene, Datamanager.EMERGENCY) { details ->
          emergency = details

          binding.shadow.gone()
          binding.progress.gone()

          if (autoDraw) {
            selectTab(binding.musicTab)
            draw(music, Datamanager.MUSIC)
          }

          onDone()
        }
      }
    }
  }

  /**
   * Pins the selectedTab indicator's start and end to the tapped tab, animated.
   */
  fun selectTab(v: View) {
    binding.constraint.animateSetChanges {
      connect(R.id.selectedTab, ConstraintSet.START, v.id, ConstraintSet.START)
      connect(R.id.selectedTab, ConstraintSet.END, v.id, ConstraintSet.END)
    }
  }

  /**
   * Digits typed so far, plain text, at most four.
   */
  var enteredPin = ""
  /**
   * Resets the entry and rewires every keypad button on each call, replacing earlier listeners. It
   * then reveals the shadow and PIN card.
   */
  private fun showPin(callback: () -> Unit) {

    binding.pinNumber.setString("")
    enteredPin = ""

    binding.btn0.setOnClickListener { addToPin(0) }
    binding.btn1.setOnClickListener { addToPin(1) }
    binding.btn2.setOnClickListener { addToPin(2) }
    binding.btn3.setOnClickListener { addToPin(3) }
    binding.btn4.setOnClickListener { addToPin(4) }
    binding.btn5.setOnClickListener { addToPin(5) }
    binding.btn6.setOnClickListener { addToPin(6) }
    binding.btn7.setOnClickListener { addToPin(7) }
    binding.btn8.setOnClickListener { addToPin(8) }
    binding.btn9.setOnClickListener { addToPin(9) }
    // Delete does nothing on an empty entry and otherwise drops the last digit.
    binding.btnDel.setOnClickListener {
      when {
        enteredPin.length == 0 -> {
        }
        enteredPin.length == 1 -> enteredPin = ""
        else -> {
          enteredPin = enteredPin.substring(0, enteredPin.length - 1)
        }
      }
      drawPin()
    }

    binding.close.setOnClickListener {
      hidePin()
    }

    binding.btnOk.setOnClickListener {
      // The card hides first and the check runs when the animation ends. The stored emergencyPin
      // must be in the same hash format that md5() produces.
      hidePin {
        if (enteredPin.md5() == OptimusPreferences.emergencyPin) {
          callback()
        } else {
          AlertDialog.Builder(this)
              .setTitle(R.string.emergency_error_title)
              .setMessage(R.string.emergency_error_message)
              .positive(R.string.emergency_error_ok)
              .show()
        }
      }
    }

    binding.constraint.animateSetChanges {
      setVisibilities(View.VISIBLE, R.id.shadow, R.id.cardPin)
    }
  }

  private fun addToPin(num: Int) {
    // Digits past the fourth are ignored, but the display is still redrawn.
    if (enteredPin.length < 4) enteredPin += num

    drawPin()
  }

  /**
   * Shows one asterisk per entered digit.
   */
  private fun drawPin() {
    binding.pinNumber.setString(
        StringBuilder().apply {
          for (i in 1..enteredPin.length) {
            append("*")
          }
        }.toString()
    )
  }

  private fun hidePin(callback: () -> Unit = {}) {
    // The callback runs only when the hide animation ends.
    binding.constraint.animateSetChanges(onEnd = { callback() }) {
      setVisibilities(View.INVISIBLE, R.id.shadow, R.id.cardPin)
    }
  }

  override fun onBackPressed() {
    // Back closes an open PIN card instead of leaving the screen.
    if (binding.cardPin.visibility == View.VISIBLE) {
      hidePin()
    } else {
      super.onBackPressed()
    }
  }


}

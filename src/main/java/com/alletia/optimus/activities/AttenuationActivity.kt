/*
 * Shows and edits one equipment's attenuation for the zones and groups passed in the intent, using
 * a rotary knob with six steps. onCreate loads the scene list, then the current scene, and
 * loadScene fetches that scene's volume details and moves the knob to the stored gain. Turning the
 * knob goes through setSelectedAttenuation, which waits one second before calling sendConfig.
 * While a send is running, sendConfig queues the latest request and replays it once the result is
 * shown. autoReload polls the scene every five seconds while the activity is resumed, and skips a
 * round whenever a send is still in progress.
 */
package com.alletia.optimus.activities

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alletia.optimus.R
import com.alletia.optimus.classes.Demo
import com.alletia.optimus.classes.OptimusActivity
import com.alletia.optimus.databinding.ActivityAttenuationBinding
import com.alletia.optimus.datamanager.Datamanager
import com.alletia.optimus.datamanager.VolumesZoneDetails
import com.alletia.optimus.datamanager.model.Equipment
import com.alletia.optimus.datamanager.model.Group
import com.alletia.optimus.datamanager.model.Scene
import com.alletia.optimus.datamanager.model.Zone
import com.alletia.skotlinextensions.animateSetChanges
import com.alletia.skotlinextensions.cloneSet
import com.alletia.skotlinextensions.dlog
import com.alletia.skotlinextensions.gone
import com.alletia.skotlinextensions.negative
import com.alletia.skotlinextensions.positive
import androidx.core.os.postDelayed
import com.alletia.skotlinextensions.setup
import com.alletia.skotlinextensions.visible
import kotlin.math.roundToInt
import pro.usura.usuraknob.KnobView
import pro.usura.usuraknob.snap.VibratingSnapEngine

/**
 * Polling uses refreshHandler, while the one-second delay and the status animations use the
 * inherited handler.
 */
class AttenuationActivity : OptimusActivity() {

    /**
     * The first access inflates the layout and calls setContentView. If equipment is missing,
     * onCreate finishes before this happens, so no layout is set.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityAttenuationBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
    }

    /**
     * This is null when the extra is absent or is not an Equipment, and onCreate then finishes the
     * activity.
     */
    private val equipment by lazy {
        intent.getSerializableExtra(KEY_EQUIPMENT) as? Equipment
    }

    /**
     * A missing or blank extra gives an empty list. A malformed JSON string is logged and also
     * gives an empty list, so later code never deals with null.
     */
    private val zones by lazy {
        intent.extras?.getString(KEY_ZONES).orEmpty().let {
            if (it.isNotEmpty()) {
                try {
                    Gson().fromJson<List<Zone>>(
                        it,
                        object : TypeToken<List<Zone>>() {}.type
                    )
                } catch (e: Exception) {
                    Log.e(intent.javaClass.simpleName, "Error: ${e.localizedMessage}", e)
                    null
                }
            } else {
                null
            }
        } ?: listOf()
    }

    private val groups by lazy {
        intent.extras?.getString(KEY_GROUPS).orEmpty().let {
            if (it.isNotEmpty()) {
                try {
                    Gson().fromJson<List<Group>>(
                        it,
                        object : TypeToken<List<Group>>() {}.type
                    )
                } catch (e: Exception) {
                    Log.e(intent.javaClass.simpleName, "Error: ${e.localizedMessage}", e)
                    null
                }
            } else {
                null
            }
        } ?: listOf()
    }
    /**
     * This is filled by the getScenes callback. The scene picker lists the scenes in this order,
     * so the dialog's index maps straight to an entry here.
     */
    private val scenes = mutableListOf<Scene>()
    private val refreshHandler by lazy {
        Handler(mainLooper)
    }

    /**
     * Holds the scene id used by every fetch and send. It stays 0 until a scene is loaded.
     */
    private var currentScene = 0
    /**
     * Holds the latest details fetched by loadScene. setSelectedAttenuation changes its gain in
     * place before passing it to sendConfig.
     */
    private var attenuation: VolumesZoneDetails? = null
    /**
     * Only one pending send is kept, so a newer request overwrites an older one that has not yet
     * been replayed.
     */
    internal var enqueued = false
    internal var enqueuedDetails: VolumesZoneDetails? = null
    internal var enqueuedType: Int? = null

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

        // Scene names are built when the dialog opens, so scenes that load later still appear.
        binding.sceneChange.setOnClickListener {
            val items = arrayListOf<CharSequence>()
            scenes.forEach {
                items += it.name
            }
            AlertDialog.Builder(this)
                .setTitle(R.string.volumes_scenes)
                .setItems(items.toTypedArray()) { _, which ->
                    loadScene(scenes[which].id)
                }
                .negative(android.R.string.cancel)
                .show()
        }

        binding.zonesGroups.setOnClickListener {
            val dialog = AlertDialog.Builder(this)
            val message = SpannableStringBuilder()

            message.append(SpannableStringBuilder().apply {
                append(getString(R.string.volumes_groups_dialog))
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            })

            message.append('\n')

            // Each section shows "--" when it has no entries, so the dialog never shows an empty
            // line under a heading.
            if (groups.isEmpty()) {
                message.append("--")
            } else {
                // foldIndexed appends into message itself, putting ", " before every name after
                // the first.
                groups.foldIndexed(message) { index, acc, group ->
                    if (index > 0) {
                        acc.append(", ")
                    }
                    acc.append(group.Name)
                }
            }

            message.append('\n')
            message.append('\n')

            message.append(SpannableStringBuilder().apply {
                append(getString(R.string.volumes_zones_dialog))
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            })

            message.append('\n')

            if (zones.isEmpty()) {
                message.append("--")
            } else {
                zones.foldIndexed(message) { index, acc, zone ->
                    if (index > 0) {
                        acc.append(", ")
                    }
                    acc.append(zone.Name)
                }
            }

            dialog.setMessage(message)
                .positive(android.R.string.ok)
                .show()
        }

        binding.knob.apply {
            @Suppress("DEPRECATION")
            setSnapEngine(
                VibratingSnapEngine(
                    (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator),
                    7,
                    80
                )
            )
            // Knob angles 60..300deg map to attenuation steps 0..5 (48deg each)
            setListener { newAngle ->
                val attenuation = ((newAngle - 60f) / 48).roundToInt()
                // Example: a snap at 150 degrees gives (150 - 60) / 48 = 1.875, which rounds to
                // step 2.
                setSelectedAttenuation(attenuation)
            }
        }

        // The knob's width is known only after layout, so this listener removes itself and lays
        // out the number labels once.
        binding.constraint.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                view.removeOnLayoutChangeListener(this)
                // Example: a 400 px knob on a screen where 32 dp is 64 px gives a radius of 200 +
                // 64 = 264 px.
                val radius = (binding.knob.width / 2) + dpToPx(32)
                binding.constraint.cloneSet {
                    constrainCircle(R.id.num0, R.id.knob, radius, getAngleForConstraint(0))
                    constrainCircle(R.id.num1, R.id.knob, radius, getAngleForConstraint(1))
                    constrainCircle(R.id.num2, R.id.knob, radius, getAngleForConstraint(2))
                    constrainCircle(R.id.num3, R.id.knob, radius, getAngleForConstraint(3))
                    constrainCircle(R.id.num4, R.id.knob, radius, getAngleForConstraint(4))
                    constrainCircle(R.id.num5, R.id.knob, radius, getAngleForConstraint(5))
                }
            }
        })

        // Every tap restarts the five-second poll, so a reload does not pull the knob back during
        // the animation. Mute and label 0 both move the knob to step 0.
        binding.mute.setOnClickListener {
            autoReload()
            binding.knob.animateTo(getAngleForKnob(0))
        }
        binding.num0.setOnClickListener {
            autoReload()
            binding.knob.animateTo(getAngleForKnob(0))
        }
        binding.num1.setOnClickListener {
            autoReload()
            binding.knob.animateTo(getAngleForKnob(1))
        }
        binding.num2.setOnClickListener {
            autoReload()
            binding.knob.animateTo(getAngleForKnob(2))
        }
        binding.num3.setOnClickListener {
            autoReload()
            binding.knob.animateTo(getAngleForKnob(3))
        }
        binding.num4.setOnClickListener {
            autoReload()
            binding.knob.animateTo(getAngleForKnob(4))
        }
        binding.num5.setOnClickListener {
            autoReload()
            binding.knob.animateTo(getAngleForKnob(5))
        }

        // The current scene is looked up only after the scene list has arrived, so loadScene can
        // match its id to a name. The zone id comes from the first zone, or else the first group,
        // or else 0.
        Datamanager.getScenes(
            ip = equipment!!.ip
        ) {
            scenes.clear()
            if (it.isNotEmpty()) {
                scenes +=
                    it
            }

            // Get current scene
            Datamanager.getCurrentScene(
                ip = equipment!!.ip,
                zoneId = zones.firstOrNull()?.Id ?: groups.firstOrNull()?.Id ?: 0
            ) { sceneId ->
                loadScene(sceneId ?: 0)
            }
        }
    }

    /**
     * Each step is 60 + 48 × step degrees, which reverses the knob listener's mapping.
     */
    private fun getAngleForKnob(volume: Int): Float {
        return when (volume) {
            0 -> 60f
            1 -> 108f
            2 -> 156f
            3 -> 204f
            4 -> 252f
            else -> 300f     // A numbers outside this range give a 300deg angle
        }
    }

    /**
     * Gives the label positions around the knob. Each value is the knob angle for that step plus
     * 180, taken modulo 360. For example, step 3 is 204 + 180 = 384, which becomes 24.
     */
    internal fun getAngleForConstraint(volume: Int): Float {
        return when (volume) {
            0 -> 240f
            1 -> 288f
            2 -> 336f
            3 -> 24f
            4 -> 72f
            5 -> 120f
            else -> 240f     // A numbers outside this range give a 240deg angle
        }
    }

    /**
     * A value of -1 means no knob value has been recorded yet. selectedAttenuation changes only
     * after a value has been committed, so comparisons are made against the last committed step.
     */
    private var selectedAttenuation = -1
    private var lastKnownAttenuation = -1

    private fun setSelectedAttenuation(value: Int) {
        // The first value reported by the knob is only recorded, and no send is scheduled.
        if (selectedAttenuation == -1) {
            // Skip first
            dlog("Initializing field[$selectedAttenuation] to $value", "AttenuationActivity")
            selectedAttenuation = value
            return
        }

        // Clearing pending callbacks here means rapid knob moves lead to one send, one second
        // after the last move.
        handler.removeCallbacksAndMessages(null)

        if (selectedAttenuation == value) {
            return
        }

        // Auto re-load
        autoReload()

        // The mute icon looks active only at step 0.
        if (value == 0) {
            binding.muteText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_mute, 0, 0, 0)
        } else {
            binding.muteText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_mute_disabled, 0, 0, 0)
        }

        // When the delay ends, the step is committed. A send happens only if the step differs from
        // the gain the server last reported or accepted. If no details have been loaded, nothing
        // is sent.
        handler.postDelayed(
            {
                selectedAttenuation = value

                val details = attenuation

                details?.volume?.gain = value

                details?.let {
                    if (lastKnownAttenuation != selectedAttenuation) {
                        dlog("Sending config with volume[$selectedAttenuation] vs lastKnown[$lastKnownAttenuation]", "AttenuationActivity")
                        sendConfig(details)
                    } else {
                        dlog("Send config cancelled. It was the same.", "AttenuationActivity")
                    }
                }
            },
            1000
        )
    }

    /**
     * Polling runs only while the activity is resumed, and onPause stops it.
     */
    override fun onResume() {
        super.onResume()
        autoReload()
    }

    /**
     * Clearing the handler first keeps at most one poll scheduled. While miniProgress is visible a
     * send is in flight, so the reload waits and tries again. Otherwise the next poll is scheduled
     * only after the reload has finished.
     */
    internal fun autoReload() {
        refreshHandler.removeCallbacksAndMessages(null)
        refreshHandler.postDelayed({
            if (binding.miniProgress.isVisible) {
                autoReload()
            } else {
                loadScene(onDone = {
                    autoReload()
                })
            }
        }, 5000)
    }

    override fun onPause() {
        super.onPause()
        refreshHandler.removeCallbacksAndMessages(null)
    }

    /**
     * A null sceneId reloads the current scene. The button label changes only if the id matches a
     * loaded scene.
     */
    private fun loadScene(sceneId: Int? = null, autoDraw: Boolean = true, onDone: () -> Unit = {}) {
        if (sceneId != null) {
            currentScene = sceneId
        }

        val scene = scenes.find {
            currentScene == it.id
        }

        if (scene != null) {
            binding.sceneChange.text = scene.name
        }

        Datamanager.getVolumesZone(
            ip = equipment!!.ip,
            zones = zones,
            groups = groups,
            sceneId = currentScene,
            type = Datamanager.ATTENUATOR,
            forcedDemoJson = Demo.DEMO_ATTENUATION
        ) {
            // lastKnownAttenuation is set before the knob moves, so when the delayed step in
            // setSelectedAttenuation sees the knob set to this same gain, it sends nothing.
            // Missing details give -1.
            lastKnownAttenuation = it?.volume?.gain ?: -1

            dlog("New last known attenuation: $lastKnownAttenuation", "AttenuationActivity")

            attenuation = it

            // These hide the full-screen loading overlay after the first fetch. Later reloads hide
            // them again, which has no effect.
            binding.shadow.gone()
            binding.progress.gone()

            if (autoDraw) {
                // With no details, the knob goes to step 0.
                binding.knob.animateTo(getAngleForKnob(it?.volume?.gain ?: 0))
            }

            onDone()
        }
    }

    /**
     * A visible miniProgress acts as the busy flag. While it is shown, this call only records the
     * request for replay.
     */
    internal fun sendConfig(details: VolumesZoneDetails, type: Int = Datamanager.ATTENUATOR) {
        if (binding.miniProgress.isVisible) {
            enqueued = true
            enqueuedDetails = details
            enqueuedType = type
        } else {
            binding.miniStatus.gone()
            binding.miniProgress.visible()
            Datamanager.setVolumesZone(
                ip = equipment!!.ip,
                zones = zones,
                groups = groups,
                sceneId = currentScene,
                type = type,
                volumesZone = details
            ) { result ->
                lastKnownAttenuation = details.volume.gain

                // lastKnownAttenuation takes the sent gain even when the result is null. The error
                // icon is the only sign that the send failed.
                dlog("New last known attenuation: $lastKnownAttenuation", "AttenuationActivity")

                binding.miniStatus.setImageResource(
                    if (result != null) R.drawable.check else R.drawable.error
                )
                // The first animation swaps the progress spinner for the status icon. After it
                // ends, a 200 ms pause hides the icon, and then any queued request is sent.
                binding.constraint.animateSetChanges(
                    onEnd = {
                        handler.postDelayed(200) {
                            binding.constraint.animateSetChanges(
                                onSetChange = {
                                    setVisibility(R.id.miniStatus, View.GONE)
                                }
                            )

                            // Only the flag is reset. The details and type are kept, but they are
                            // replayed only when a later busy call sets the flag again.
                            if (enqueued && enqueuedDetails != null && enqueuedType != null) {
                                enqueued = false
                                sendConfig(enqueuedDetails!!, enqueuedType!!)
                            }
                        }
                    },
                    onSetChange = {
                        setVisibility(R.id.miniProgress, View.GONE)
                        setVisibility(R.id.miniStatus, View.VISIBLE)
                    }
                )
            }
        }
    }
}

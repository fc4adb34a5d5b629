/*
 * Records microphone audio into one cache file, plays it back, and sends it with a chime flag to
 * the equipment's address along with zones and groups read from the intent. The recording and
 * audioSaved flags are the screen's state, and draw() turns them into the buttons shown. The
 * action button moves through three steps: start recording, stop recording, then start or stop
 * playback. While recording, timerTick() redraws the elapsed time every 100 ms through the
 * handler, using the token "timer" so the ticks can be cancelled.
 */
package com.alletia.optimus.activities

import android.Manifest
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.media.SoundPool
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alletia.optimus.R
import com.alletia.optimus.classes.OptimusActivity
import com.alletia.optimus.databinding.ActivityLiveRecordBinding
import com.alletia.optimus.datamanager.Datamanager
import com.alletia.optimus.datamanager.model.Equipment
import com.alletia.optimus.datamanager.model.Group
import com.alletia.optimus.datamanager.model.Zone
import com.alletia.skotlinextensions.animateSetChanges
import com.alletia.skotlinextensions.anima
import com.alletia.skotlinextensions.disable
import com.alletia.skotlinextensions.dlog
import com.alletia.skotlinextensions.elog
import com.alletia.skotlinextensions.enable
import com.alletia.skotlinextensions.fromMillisecondsToMinutesSeconds
import com.alletia.skotlinextensions.invisible
import com.alletia.skotlinextensions.setString
import com.alletia.skotlinextensions.setViewBinding
import com.alletia.skotlinextensions.setup
import com.alletia.skotlinextensions.visible
import androidx.core.os.HandlerCompat
import java.io.File
import java.io.IOException

class LiveRecordActivity : OptimusActivity() {
	val binding by setViewBinding(ActivityLiveRecordBinding::inflate)

	/**
	 * Null if the extra is missing or is not an Equipment; the send button then fails at
	 * equipment!!.
	 */
	private val equipment by lazy { intent.getSerializableExtra(KEY_EQUIPMENT) as? Equipment }
	/**
	 * A missing or empty JSON extra gives an empty list, and so does a parse error, which is
	 * logged first.
	 */
	private val zones by lazy {
		val json = intent.extras?.getString(KEY_ZONES, null) ?: ""
		(if (!TextUtils.isEmpty(json)) {
			try { Gson().fromJson<List<Zone>>(json, object : TypeToken<List<Zone>>() {}.type) } catch (ex: Exception) { Log.e(intent.javaClass.simpleName, "Error: " + ex.localizedMessage, ex); null }
		} else null) ?: emptyList()
	}
	/**
	 * Parsed the same way as zones: an empty list on a missing extra or a failed parse.
	 */
	private val groups by lazy {
		val json = intent.extras?.getString(KEY_GROUPS, null) ?: ""
		(if (!TextUtils.isEmpty(json)) {
			try { Gson().fromJson<List<Group>>(json, object : TypeToken<List<Group>>() {}.type) } catch (ex: Exception) { Log.e(intent.javaClass.simpleName, "Error: " + ex.localizedMessage, ex); null }
		} else null) ?: emptyList()
	}

	/**
	 * Every recording writes to this one path; a new recording deletes the old file first, and the
	 * delete button removes it too.
	 */
	private val audioFile by lazy { File(cacheDir, "audio.file") }

	var recording = false
	/**
	 * Zero means no recording has started yet, and drawTimer then shows 00:00.
	 */
	var recordingStarted = 0L
	/**
	 * Zero while recording is running, so the timer counts live; once set, the timer stays frozen
	 * at the recorded length.
	 */
	var recordingEnd = 0L
	var audioSaved = false
	var mediaRecorder: MediaRecorder? = null
	private var mediaPlayer: MediaPlayer? = null
	private val soundPool by lazy { SoundPool.Builder().build() }
	/**
	 * -1 until a finished recording is loaded into the sound pool; the playback branch only runs
	 * when this is 0 or more.
	 */
	private var audioId = -1

	/**
	 * Sent as the gong flag to startLive. The delete button also turns it on.
	 */
	private var chimeEnabled = false

	@Throws(IOException::class)
	private fun getNewMediaRecorder(outputFormat: Int = MediaRecorder.OutputFormat.AAC_ADTS, audioEncoder: Int = MediaRecorder.AudioEncoder.AAC) : MediaRecorder {
		stopMediaRecorder()

		return MediaRecorder().apply {
			setOnInfoListener { mr: MediaRecorder, what: Int, extra: Int ->
				dlog("Info", "LiveRecord")
				dlog("mr: ${mr}", "LiveRecord")
				dlog("what: ${what}", "LiveRecord")
				dlog("extra: ${extra}", "LiveRecord")
			}
			setOnErrorListener { mr: MediaRecorder, what: Int, extra: Int ->
				dlog("Error", "LiveRecord")
				dlog("mr: ${mr}", "LiveRecord")
				dlog("what: ${what}", "LiveRecord")
				dlog("extra: ${extra}", "LiveRecord")
			}
			setAudioSource(MediaRecorder.AudioSource.MIC)

			setOutputFormat(outputFormat)
			if (audioFile.exists()) audioFile.delete()
			setOutputFile(audioFile.path)

			setAudioEncoder(audioEncoder)
			prepare()

			mediaRecorder = this
		}
	}

	/**
	 * Errors from reset or release are only logged, so closing a recorder that is already released
	 * does not crash.
	 */
	private fun stopMediaRecorder() {
		mediaRecorder
			?.let { recorder ->
				try {
					recorder.reset()
					recorder.release()
				} catch (ex: Exception) {
					elog(ex, recorder.javaClass.simpleName ?: "Unknown")
				}
			}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		binding.toolbar.setup(activity = this) {
			setDisplayHomeAsUpEnabled(true)
			setHomeAsUpIndicator(R.drawable.arrow_back)
		}
		title = getString(R.string.live_label)
		binding.action.setText(R.string.live_record)

		binding.action.setOnClickListener {
			// The cases are checked in priority order. An active recording is stopped first; a
			// saved clip toggles playback; otherwise a new recording starts.
			when {
				recording -> {
					stopMediaRecorder()
					recording = false
					audioSaved = true

					recordingEnd = System.currentTimeMillis()

					// Loading the stopped recording gives audioId a value of 0 or more, which
					// enables playback.
					audioId = soundPool.load(audioFile.path, 1)

					// Cancels the pending tick posted with the "timer" token, so the clock stops.
					handler.removeCallbacksAndMessages("timer")
				}
				audioSaved -> {
					if(audioId >= 0) {
						val player = mediaPlayer
						// A live player means playback is running, so this tap stops it.
						if (player != null) {
							player.stop()
							player.release()
							mediaPlayer = null
							binding.actionIcon.setImageResource(R.drawable.icon_play)
						} else {
							// Stays disabled until the player is prepared, so repeated taps cannot
							// create a second player.
							binding.action.disable()

							mediaPlayer = MediaPlayer().also {
								it.setDataSource(audioFile.absolutePath)

								// Clearing the field when playback finishes makes the next tap
								// start a new playback instead of stopping one.
								it.setOnCompletionListener {
									dlog("OnCompletion!", "LiveRecord")
									binding.actionIcon.setImageResource(R.drawable.icon_play)
									it.release()
									mediaPlayer = null
								}

								it.prepareAsync()

								it.setOnPreparedListener {
									dlog("OnPrepared!", "LiveRecord")

									binding.actionIcon.setImageResource(R.drawable.icon_stop)
									it.start()

									binding.action.enable()
								}
							}
						}
					}
				}
				else -> {
					// Blocks playback of the old clip until the new recording has stopped and been
					// loaded.
					audioId = -1

					askForPermissions(arrayListOf(Manifest.permission.RECORD_AUDIO)) {
						try {
							getNewMediaRecorder()

							val timeStarted = System.currentTimeMillis()
							binding.action.disable()

							// Starts the recorder; a failed start ends the loop and leaves the screen idle.
							do {
								// A successful start sets recording to true, so the loop runs only
								// once.
								try {
									mediaRecorder?.start()
									recording = true

									audioSaved = false
									recordingStarted = System.currentTimeMillis()
									recordingEnd = 0L

									// Removes any leftover tick so that only one timer chain runs.
									handler.removeCallbacksAndMessages("timer")
									timerTick()

									draw()
								} catch (ex: Exception) {
									dlog("Error starting recording: " + ex.message, "LiveRecord")
									break
								}
							} while (!recording)

							// Runs whether start succeeded or the loop broke out after an error.
							binding.action.enable()

							dlog("Time to start recording: " + (System.currentTimeMillis() - timeStarted), "LiveRecord")
						} catch (ex: Exception) {
							elog(ex, "LiveRecord")
						}
					}
				}
			}

			draw()
		}

		binding.delete.setOnClickListener {
			with(audioFile) {
				if (exists()) delete()
			}

			recording = false
			recordingStarted = 0L
			audioSaved = false
			chimeEnabled = true
			draw()
		}

		binding.chime.setOnClickListener {
			chimeEnabled = chimeEnabled.not()
			binding.chime.setImageResource(if (chimeEnabled) R.drawable.icon_gong_on else R.drawable.icon_gong_off)
		}

		binding.send.setOnClickListener { view ->
			view.disable()
			// The button stays disabled until onReady shows the sent view. One second later,
			// DelayedEnable hides that view and re-enables the button.
			Datamanager.startLive(ip = equipment!!.ip, zones = zones, groups = groups, gong = chimeEnabled, file = audioFile, onReady = { _, _, _ ->
				binding.constraint.animateSetChanges { setVisibility(R.id.sent, View.VISIBLE) }
				handler.postDelayed(DelayedEnable(this@LiveRecordActivity, view), 1000)
			})
		}

		draw()
	}

	override fun onDestroy() {
		// Leaving the screen frees the microphone, the player and the sound pool.
		stopMediaRecorder()
		mediaPlayer?.release()
		soundPool.release()
		super.onDestroy()
	}

	/**
	 * Posts itself again every 100 ms and stops once recording is false or the "timer" token is
	 * removed.
	 */
	internal fun timerTick() {
		if (recording) {
			drawTimer()
			HandlerCompat.postDelayed(handler, { timerTick() }, "timer", 100)
		}
	}

	private fun drawTimer() {
		recordingStarted.also { started ->
			when {
				started == 0L -> binding.timer.setString("00:00")
				recordingEnd == 0L -> binding.timer.setString(
					(System.currentTimeMillis() - started).fromMillisecondsToMinutesSeconds("00:00")
				)
				else -> binding.timer.setString(
					(recordingEnd - started).fromMillisecondsToMinutesSeconds("00:00")
				)
			}
		}
	}

	internal fun draw() {
		binding.constraint.anima()

		binding.chime.setImageResource(if (chimeEnabled) R.drawable.icon_gong_on else R.drawable.icon_gong_off)
		drawTimer()

		// Recording hides delete, chime and send and shows the stop icon. A saved clip shows all
		// three with the play icon. The idle state hides them and the action icon.
		when {
			recording -> {
				binding.action.setBackgroundResource(R.drawable.gray_button)
				binding.action.setText(R.string.live_stop)
				binding.actionIcon.setImageResource(R.drawable.icon_stop)
				binding.actionIcon.visible()

				binding.delete.invisible()
				binding.chime.invisible()
				binding.send.invisible()
			}
			audioSaved -> {
				binding.action.setBackgroundResource(R.drawable.blue_button)
				binding.action.setText(R.string.live_play)
				binding.actionIcon.setImageResource(R.drawable.icon_play)
				binding.actionIcon.visible()

				binding.delete.visible()
				binding.chime.visible()
				binding.send.visible()
			}
			else -> {
				binding.action.setBackgroundResource(R.drawable.blue_button)
				binding.action.setText(R.string.live_record)
				binding.actionIcon.invisible()

				binding.delete.invisible()
				binding.chime.invisible()
				binding.send.invisible()
			}
		}
	}
}

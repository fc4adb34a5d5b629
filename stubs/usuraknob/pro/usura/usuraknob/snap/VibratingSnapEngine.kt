// A stand-in for the UsuraKnob library (pro.usura.usuraknob), which no registry these machines
// reach serves: a working snap engine with only what the app calls.
package pro.usura.usuraknob.snap

import android.os.Vibrator
import kotlin.math.roundToInt
import pro.usura.usuraknob.KnobView

/**
 * Splits the full circle into division steps: while the knob is dragged it vibrates for
 * vibrationTimeMS each time it passes into another step, and when the drag ends it turns to the
 * nearest step.
 */
class VibratingSnapEngine(
    private val vibrator: Vibrator,
    private val division: Int,
    private val vibrationTimeMS: Int
) {
    // -1 until the drag has reached a first step.
    private var previousStep = -1

    private fun stepOf(angle: Float) = (angle / 360f * division).roundToInt()

    internal fun snapOngoing(angle: Float) {
        val step = stepOf(angle)
        if (previousStep != -1 && step != previousStep) {
            @Suppress("DEPRECATION")
            vibrator.vibrate(vibrationTimeMS.toLong())
        }
        previousStep = step
    }

    internal fun snapEnd(angle: Float, knob: KnobView) {
        previousStep = -1
        knob.animateTo(360f / division * stepOf(angle))
    }
}

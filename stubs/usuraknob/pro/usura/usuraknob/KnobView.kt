// A stand-in for the UsuraKnob library (pro.usura.usuraknob), which no registry these machines
// reach serves: a working knob with only what the app calls.
package pro.usura.usuraknob

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import pro.usura.usuraknob.snap.VibratingSnapEngine

/**
 * A round knob turned by dragging around its centre, between 60 and 300 degrees. Angle 0 points
 * down and angles grow clockwise, so 180 points up. Square: it takes the smaller side.
 */
class KnobView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val minAngle = 60f
    private val maxAngle = 300f
    private var angle = minAngle
    private var touchAngle = 0f
    private var snapEngine: VibratingSnapEngine? = null
    private var listener: (Float) -> Unit = {}
    private var animator: ValueAnimator? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** The engine that snaps the knob to its steps when a drag ends and vibrates on each step. */
    fun setSnapEngine(engine: VibratingSnapEngine) {
        snapEngine = engine
    }

    /** Called with the angle in degrees each time it changes. */
    fun setListener(listener: (Float) -> Unit) {
        this.listener = listener
    }

    /** Turns the knob to target (kept within 60..300) in a short animation. */
    fun animateTo(target: Float) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(angle, target.coerceIn(minAngle, maxAngle)).apply {
            duration = 250
            addUpdateListener { setAngle(it.animatedValue as Float) }
            start()
        }
    }

    private fun setAngle(value: Float) {
        angle = value.coerceIn(minAngle, maxAngle)
        invalidate()
        listener(angle)
    }

    // The angle of a touch around the centre, in the knob's terms.
    private fun angleOf(event: MotionEvent): Float {
        val degrees = Math.toDegrees(atan2((width / 2f - event.x).toDouble(), (event.y - height / 2f).toDouble())).toFloat()
        return (degrees + 360) % 360
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                animator?.cancel()
                parent?.requestDisallowInterceptTouchEvent(true)
                touchAngle = angleOf(event)
            }
            MotionEvent.ACTION_MOVE -> {
                // The knob turns by as much as the finger did, taking the short way round, so it
                // stops at either end instead of jumping across the gap at the bottom.
                val newTouchAngle = angleOf(event)
                setAngle(angle + ((newTouchAngle - touchAngle + 540) % 360 - 180))
                touchAngle = newTouchAngle
                snapEngine?.snapOngoing(angle)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> snapEngine?.snapEnd(angle, this)
        }
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val side = min(measuredWidth, measuredHeight)
        setMeasuredDimension(side, side)
    }

    override fun onDraw(canvas: Canvas) {
        val radius = min(width, height) / 2f
        val cx = width / 2f
        val cy = height / 2f
        paint.color = if (isEnabled) Color.DKGRAY else Color.GRAY
        canvas.drawCircle(cx, cy, radius, paint)
        // The pointer: a dot near the rim in the knob's direction.
        val radians = Math.toRadians(angle.toDouble())
        paint.color = Color.WHITE
        canvas.drawCircle(cx - 0.75f * radius * sin(radians).toFloat(), cy + 0.75f * radius * cos(radians).toFloat(), radius / 10, paint)
    }
}

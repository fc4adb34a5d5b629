/*
 * Color helpers for Android views and ARGB ints. The three tint animators read the view's current
 * tint color and hand it to animateColor, which starts an animator and calls back on every frame
 * with the in-between color. Each frame writes that color back as a single-color tint list. A
 * completion callback runs from onAnimationEnd. The remaining functions are pure color math and
 * hex formatting used by the pre-Lollipop path or by callers.
 */
package com.alletia.skotlinextensions

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorRes
import kotlin.math.roundToInt

fun ImageView.animateTint(toColor: Int, duration: Long, onAnimationDone: () -> Unit = {}) {
    // Nothing happens, not even onAnimationDone, when no tint list is set, because apply runs only
    // on a non-null list.
    imageTintList?.apply {
        // The start color is what the current list returns for a null state set, with white as its
        // fallback.
        val animator = animateColor(getColorForState(null, Color.WHITE), toColor, duration) {
            imageTintList = ColorStateList.valueOf(it)
        }
        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // The listener removes itself before running the callback, so a reused animator
                // does not fire it again.
                animator.removeListener(this)
                onAnimationDone()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }

        })
    }
}

fun View.animateBackgroundTint(toColor: Int, duration: Long, onAnimationDone: () -> Unit = {}) {
    // Same flow as animateTint, applied to the background tint list.
    backgroundTintList?.apply {
        val animator = animateColor(getColorForState(null, Color.WHITE), toColor, duration) {
            backgroundTintList = ColorStateList.valueOf(it)
        }
        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                animator.removeListener(this)
                onAnimationDone()
            }


            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }

        })
    }
}

fun View.animateForegroundTint(toColor: Int, duration: Long, onAnimationDone: () -> Unit = {}) {
    // Same flow as animateTint, applied to the foreground tint list.
    foregroundTintList?.apply {
        val animator = animateColor(getColorForState(null, Color.WHITE), toColor, duration) {
            foregroundTintList = ColorStateList.valueOf(it)
        }
        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                animator.removeListener(this)
                onAnimationDone()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }

        })
    }
}

fun animateColor(fromColor: Int, toColor: Int, duration: Long, onAnimated: (Int) -> Unit): ValueAnimator? {
    // Only API levels above LOLLIPOP use ofArgb. Otherwise the channels are interpolated by hand.
    // In both branches the animator has already started when it is returned, so listeners added by
    // callers attach to a running animation.
    return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
        val animator = ValueAnimator.ofArgb(fromColor, toColor)
        animator.duration = duration
        animator.addUpdateListener {
            onAnimated(it.animatedValue as Int)
        }
        animator.start()
        animator
    } else {
        // colorToHex gives "#AARRGGBB", so substrings 1-3, 3-5, 5-7 and 7-end are the alpha, red,
        // green and blue bytes as numbers 0..255.
        val fromArr = arrayOf(
            colorToHex(fromColor).substring(1, 3).hexToLong(),
            colorToHex(fromColor).substring(3, 5).hexToLong(),
            colorToHex(fromColor).substring(5, 7).hexToLong(),
            colorToHex(fromColor).substring(7).hexToLong()
        )
        val toArr = arrayOf(
            colorToHex(toColor).substring(1, 3).hexToLong(),
            colorToHex(toColor).substring(3, 5).hexToLong(),
            colorToHex(toColor).substring(5, 7).hexToLong(),
            colorToHex(toColor).substring(7).hexToLong()
        )
        // Per-channel deltas, which may be negative when a channel decreases.
        val animationArr = arrayOf(toArr[0] - fromArr[0], toArr[1] - fromArr[1], toArr[2] - fromArr[2], toArr[3] - fromArr[3])

        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = duration
        animator.addUpdateListener {
            val fraction = it.animatedValue as Float
            // Each channel is start + delta × fraction, truncated. For example, red going from
            // 0x00 to 0xFF at fraction 0.5 gives 127.5, which becomes 127, written as "7F".
            val a = (fromArr[0] + (animationArr[0] * fraction)).toLong()
            val r = (fromArr[1] + (animationArr[1] * fraction)).toLong()
            val g = (fromArr[2] + (animationArr[2] * fraction)).toLong()
            val b = (fromArr[3] + (animationArr[3] * fraction)).toLong()
            // The four two-digit parts are rebuilt into "#AARRGGBB" for Color.parseColor.
            val color = "#${(colorToHex(a) + colorToHex(r) + colorToHex(g) + colorToHex(b))}"
            onAnimated(Color.parseColor(color))
        }
        animator.start()

        animator
    }
}
fun Int.mixColor(secondColor: Int, ratioOfOther: Float = 0.5f): Int {
    // average weights the receiver by ratioOfOther and secondColor by 1 - ratioOfOther. For
    // example, red 200 mixed with red 100 at 0.25 gives 200×0.25 + 100×0.75 = 125.
    val a = Color.alpha(this).average(Color.alpha(secondColor), ratioOfOther)
    val r = Color.red(this).average(Color.red(secondColor), ratioOfOther)
    val g = Color.green(this).average(Color.green(secondColor), ratioOfOther)
    val b = Color.blue(this).average(Color.blue(secondColor), ratioOfOther)

    return Color.argb(a, r, g, b)
}

/**
 * Rounds to the nearest int. The Float version below does not round.
 */
fun Int.average(other: Int, percentOfOther: Float): Int = (this * percentOfOther + other * (1 - percentOfOther)).roundToInt()
fun Float.average(other: Float, percentOfOther: Float): Float = this * percentOfOther + other * (1 - percentOfOther)


/**
 * Methods to get color in Hex and pass to Long
 */
private fun colorToHex(color: Int): String = String.format("#%08X", color)
/**
 * Uppercase and zero-padded to at least two digits, for example 10 becomes "0A".
 */
private fun colorToHex(color: Long): String = String.format("%02X", color)
/**
 * A six-character "RRGGBB" gets an "FF" alpha prefix, so "00FF00" parses as 0xFF00FF00. Other
 * lengths are parsed as written.
 */
fun String.hexToLong(): Long = if (length == 6) "FF$this".toLong(16) else toLong(16)

fun Context.getColorCompat(@ColorRes color: Int): Int {
    return this.color(color)
}

/**
 * Color Extensions
 */

fun Int.getContrastColor(): Int {
    // Weighted brightness of the color is inverted into 0..1, and alpha is ignored. White gives y
    // = 0, so it returns BLACK. Pure blue gives y ≈ 0.886, so it returns WHITE.
    val y = 1 - (Color.red(this) * 0.299 + Color.green(this) * 0.587 + Color.blue(this) * 0.114) / 255
    return if (y < 0.5) Color.BLACK else Color.WHITE
}

fun Int.toHexString(): String {
    // The mask drops alpha, so 0xFF336699 becomes "336699".
    return String.format("%06X", (0xFFFFFF and this))
}

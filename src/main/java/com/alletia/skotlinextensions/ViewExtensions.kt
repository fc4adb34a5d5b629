package com.alletia.skotlinextensions

import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.View
import android.view.animation.Interpolator
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.transition.doOnEnd

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * Unlike gone(), INVISIBLE keeps the view's space in the layout.
 */
fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * Visible when condition holds, gone otherwise.
 */
fun View.visibleIf(condition: Boolean) {
    visibility = if (condition) View.VISIBLE else View.GONE
}

fun View.enable() {
    isEnabled = true
}

fun View.disable() {
    isEnabled = false
}

/**
 * v.gone() for callers that pass the view; the JVM name keeps it apart from View.gone().
 */
@JvmName("goneView")
fun gone(v: View) = v.gone()

/**
 * The JVM name keeps it apart from View.visible(), which compiles to the same static signature.
 */
@JvmName("visibleView")
fun visible(v: View) = v.visible()

/**
 * Changes the layout's constraints with onSetChange and animates its views to them over duration
 * ms. endSet runs once the new constraints are applied, onEnd once the animation has ended.
 */
fun ConstraintLayout.animateSetChanges(
    duration: Long = 300,
    interpolator: Interpolator? = null,
    onEnd: () -> Unit = {},
    endSet: () -> Unit = {},
    onSetChange: ConstraintSet.() -> Unit
) {
    // The transition must begin before the constraints change, so that it records the old layout
    // as its starting point.
    TransitionManager.beginDelayedTransition(this, AutoTransition().apply {
        this.duration = duration
        interpolator?.let { this.interpolator = it }
        doOnEnd { onEnd() }
    })
    cloneSet(onSetChange)
    // endSet runs as soon as the new set is applied, before the animation plays; onEnd waits for
    // it to finish.
    endSet()
}

/**
 * Changes the layout's constraints with block at once: the layout's set is cloned, changed and
 * applied back.
 */
fun ConstraintLayout.cloneSet(block: ConstraintSet.() -> Unit) {
    ConstraintSet().apply {
        clone(this@cloneSet)
        block()
        // Cloning first keeps every constraint that block leaves untouched.
        applyTo(this@cloneSet)
    }
}

/**
 * Animates the next changes made to the layout's children.
 */
fun ConstraintLayout.anima() {
    // Changes made after this call and before the next layout pass are animated with the default
    // transition.
    TransitionManager.beginDelayedTransition(this)
}

fun ConstraintSet.setVisibilities(visibility: Int, vararg ids: Int) {
    ids.forEach { setVisibility(it, visibility) }
}

/**
 * Calls onChange with the progress each time the user moves the bar; changes made in code don't
 * call it.
 */
fun SeekBar.onUserSeekBarChange(onChange: (progress: Int) -> Unit) {
    setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) onChange(progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}

        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    })
}

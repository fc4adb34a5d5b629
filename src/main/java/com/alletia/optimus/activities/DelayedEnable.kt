/*
 * Hides the sent view with an animated constraint change, then re-enables the view passed in,
 * usually the send button.
 */
package com.alletia.optimus.activities

import android.view.View
import com.alletia.optimus.R
import com.alletia.skotlinextensions.animateSetChanges
import com.alletia.skotlinextensions.enable

internal class DelayedEnable(private val activity: LiveRecordActivity, private val view: View) : Runnable {
	override fun run() {
		activity.binding.constraint.animateSetChanges { setVisibility(R.id.sent, View.GONE) }
		view.enable()
	}

}

/*
 * Base activity that, while resumed, listens for this app's shutdown broadcast and then shows a
 * non-cancelable timeout dialog whose OK button restarts the app at StartActivity in a cleared
 * task. The receiver is registered in onResume and unregistered in onPause, so a broadcast sent
 * while the activity is paused never reaches it. The on-screen flag is set true in onCreate and
 * onResume and false in onPause. Subclasses can also change it through the protected setter.
 * Selecting the home/up item finishes the activity instead of navigating.
 */
package com.alletia.optimus.classes

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.alletia.optimus.R
import com.alletia.optimus.activities.StartActivity
import com.alletia.sbaseobjects.objects.SFragmentActivity
import com.alletia.skotlinextensions.clearTask
import com.alletia.skotlinextensions.dlog
import com.alletia.skotlinextensions.elog
import com.alletia.skotlinextensions.finishDelayed
import com.alletia.skotlinextensions.positive

/**
 * Broadcast action the shutdown receiver filters on; senders must use this exact string.
 */
const val ACTION_SHUTDOWN = "shutdown"

open class OptimusActivity : SFragmentActivity() {

    val handler: Handler by lazy { Handler(mainLooper) }
    /**
     * Created once and reused for every resume/pause registration cycle.
     */
    private val receiver: ShutdownReceiver by lazy { ShutdownReceiver() }

    private var isOnScreen: Boolean = false

    protected fun setOnScreen(on: Boolean) {
        isOnScreen = on
    }

    protected fun isOnScreen(): Boolean {
        dlog("Requesting isOnScreen[$isOnScreen] from ${this::class.simpleName}", "OptimusActivity")
        return isOnScreen
    }


    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home, R.id.home ->
                {   finish()
                    true }
            else ->
                super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isOnScreen = true
    }

    override fun onResume() {
        super.onResume()
        dlog("Registering receiver: $receiver", this.javaClass.simpleName)
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
        ContextCompat.registerReceiver(this, receiver, IntentFilter(ACTION_SHUTDOWN), ContextCompat.RECEIVER_NOT_EXPORTED)
        isOnScreen = true
    }

    override fun onPause() {
        super.onPause()
        dlog("Unregistering receiver: $receiver", this.javaClass.simpleName)
        // Unregistering a receiver that is not registered throws, for example after onReceive has
        // already unregistered itself, so the failure is ignored here.
        try {
            unregisterReceiver(receiver)
        } catch (e: Exception) {
        }
        isOnScreen = false
    }

    // On shutdown, shows a timeout dialog and restarts the app from StartActivity
    private inner class ShutdownReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {

            try {
                // Unregistering first makes a second shutdown broadcast during the same resume
                // show no second dialog.
                unregisterReceiver(this)
            } catch (e: Exception) {
                elog(e, this.javaClass.simpleName)
            }

            try {
                AlertDialog.Builder(this@OptimusActivity).setMessage(R.string.timeout).positive(android.R.string.ok) {
                    val i = Intent(this@OptimusActivity, StartActivity::class.java)
                    i.clearTask()
                    // A negative request code means no result comes back to this activity.
                    startActivityForResult(i, -1, null)
                    finishDelayed(250)
                }.setCancelable(false).show()
            } catch (e: Exception) {
                elog(e, this.javaClass.simpleName)
            }

        }

    }


}

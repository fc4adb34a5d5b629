/*
 * Turns the Bluetooth adapter on or off and calls onComplete once the adapter's state broadcast
 * reports the target state, or at once if it is already there. Each call registers a non-exported
 * receiver for ACTION_STATE_CHANGED on the same context, and that receiver unregisters itself when
 * the target state arrives. The whole body runs inside tryCatch. If there is no BluetoothManager
 * service, nothing happens and onComplete is never called.
 */
package com.alletia.skotlinextensions

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat

@Deprecated("Ja no funciona: Bloquejat per Android")
fun Context.enableBluetooth(onComplete: () -> Unit = {}) {
    tryCatch {
        val bluetoothService = ContextCompat.getSystemService(this, BluetoothManager::class.java)
        if (bluetoothService != null) {
            val context = this
            val adapter = bluetoothService.adapter
            if (!adapter.isEnabled) {
                // Completes once the adapter reports it is on
                val receiver = object : BroadcastReceiver() {
                    override fun onReceive(receiverContext: Context?, intent: Intent?) {
                        // A null intent, or a missing extra that falls back to ERROR, never
                        // matches. Transitional states such as STATE_TURNING_ON are ignored, so
                        // the receiver waits until STATE_ON.
                        val state = intent?.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                        if (state == BluetoothAdapter.STATE_ON) {
                            // The receiver is unregistered from the captured outer context because
                            // that is where it was registered, not receiverContext.
                            context.unregisterReceiver(this)
                            onComplete()
                        }
                    }
                }
                val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
                // The receiver is registered before enable() is called, so the STATE_ON broadcast
                // cannot arrive before anyone is listening.
                ContextCompat.registerReceiver(
                    context,
                    receiver,
                    filter,
                    ContextCompat.RECEIVER_NOT_EXPORTED
                )
                adapter.enable()
            } else {
                onComplete()
            }
        }
    }
}

@Deprecated("Ja no funciona: Bloquejat per Android")
fun Context.disableBluetooth(onComplete: () -> Unit = {}) {
    tryCatch {
        val bluetoothService = ContextCompat.getSystemService(this, BluetoothManager::class.java)
        if (bluetoothService != null) {
            val context = this
            val adapter = bluetoothService.adapter
            if (adapter.isEnabled) {
                // Completes once the adapter reports it is off
                val receiver = object : BroadcastReceiver() {
                    override fun onReceive(receiverContext: Context?, intent: Intent?) {
                        // The same rule holds as when enabling: only STATE_OFF ends the wait, and
                        // STATE_TURNING_OFF or a missing extra is ignored.
                        val state = intent?.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                        if (state == BluetoothAdapter.STATE_OFF) {
                            context.unregisterReceiver(this)
                            onComplete()
                        }
                    }
                }
                val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
                ContextCompat.registerReceiver(
                    context,
                    receiver,
                    filter,
                    ContextCompat.RECEIVER_NOT_EXPORTED
                )
                adapter.disable()
            } else {
                onComplete()
            }
        }
    }
}

/*
 * Reports whether the active network uses a recognised transport, reading network capabilities on
 * Android Q and later and the legacy connected flag on older versions.
 */
package com.alletia.tools.datamanager

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

/**
 * Checks if there's Internet connectivity.
 *
 * Requires permission ACCESS_NETWORK_STATE.
 * <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE" />
 *
 */

fun Context.isNetworkConnected(): Boolean {
    val cm = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    val isConnected =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val network = cm.activeNetwork
            val connection = cm.getNetworkCapabilities(network)

            // Any one of these five transports counts; a null active network or null capabilities
            // makes every check false, so the result is false.
            connection?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
                    connection?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true ||
                    connection?.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) == true ||
                    connection?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true ||
                    connection?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
        } else {
            // With no active network, the null-safe comparison yields false.
            cm.activeNetworkInfo?.isConnected == true
        }

    return isConnected
}

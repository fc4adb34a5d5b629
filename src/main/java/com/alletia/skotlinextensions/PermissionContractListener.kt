/*
 * Holds a launcher for a multiple-permission request, the permissions it asks for, and a stored
 * onReady callback that takes a Boolean result.
 */
package com.alletia.skotlinextensions

import androidx.activity.result.ActivityResultLauncher

data class PermissionContractListener(
    var launcher: ActivityResultLauncher<Array<String>>,
    var permissions: List<String>,
    var onReady: (Boolean) -> Unit = {}
) {

    /**
     * Request permissions; onReady receives the result
     */
    fun request(onReady: (Boolean) -> Unit) {
        // The callback is stored before launching; with no permissions it answers true at once and
        // nothing is launched.
        this.onReady = onReady
        if (permissions.isEmpty()) onReady(true)
        else this.launcher.launch(permissions.toTypedArray())
    }

    /**
     * Request permissions and call onGranted if they are all granted
     */
    fun requestGranted(onGranted: () -> Unit) {
        // The wrapper ignores a false result; an empty permission list calls onGranted directly
        // without launching.
        onReady = { granted ->
            if (granted) {
                onGranted()
            }
        }
        if (permissions.isEmpty()) onGranted()
        else this.launcher.launch(permissions.toTypedArray())
    }

}

/*
 * Invokes the given onReady callback directly, without any other work.
 */
package com.alletia.optimus.datamanager

internal fun logoutOnReady(onReady: () -> Unit) {
    onReady()
}

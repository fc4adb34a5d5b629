@file:JvmName("ActiveMessageDetailActivityKt")

package com.alletia.optimus.activities

/**
 * Shared intent key for the JSON message; the writer and the reader must use the same value.
 */
const val KEY_ACTIVE_MESSAGE = "activeMessage"

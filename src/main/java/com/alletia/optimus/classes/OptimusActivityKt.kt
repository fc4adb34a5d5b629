@file:JvmName("OptimusActivityKt")

package com.alletia.optimus.classes

/**
 * Action string shared by senders and the ShutdownReceiver filter.
 */
const val ACTION_SHUTDOWN = "shutdown"

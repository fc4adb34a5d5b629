/*
 * Flat status record for one zone; it implements Serializable so it can go through Java object
 * serialization.
 */
package com.alletia.optimus.datamanager.model

import java.io.Serializable

data class Zone(
	val Id: Int,
	val Name: String,
	val Status: Int,
	val Priority: Int,
	val MsgId: Int,
	val MsgSenderIp: String,
	val Alarm: Int,
	val Emergency: Int
) : Serializable

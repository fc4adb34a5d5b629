/*
 * Base for requests: a command plus data, type and version, defaulting to type get and version 1.
 */
package com.alletia.optimus.datamanager

open class BaseRequest(
        val command: String,
        var data: String = "",
        val type: String = "get",
        val version: String = "1"
) {
        /**
         * Evaluated once, when each request object is constructed.
         */
        val senderIP = getUserIp()
}

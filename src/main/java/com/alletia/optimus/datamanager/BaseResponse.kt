/*
 * Base for responses with mutable fields; message_error and status start null until assigned.
 */
package com.alletia.optimus.datamanager

open class BaseResponse() {
        var message_error: String? = null
        var status: Int? = null
        var command: String = ""
        var statuscode = 20
        var description: String = ""
        var data: String = ""
}

/*
 * Holds a prerecorded reply's id, status code, error message and error zones.
 */
package com.alletia.optimus.datamanager

data class PrerecordedResponse(val id: Int, val status: Int, val message_error: String, val error_zones: Int)

package com.alletia.optimus.datamanager.model

/**
 * Pairs an alert id with a username; both are plain strings.
 */
data class ReadAlert(
        var id: String,
        var username: String
)

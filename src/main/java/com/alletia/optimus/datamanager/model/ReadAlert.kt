/*
 * Room entity whose rows are keyed by id and store a username.
 */
package com.alletia.optimus.datamanager.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ReadAlert(
        @PrimaryKey var id: String,
        var username: String
)

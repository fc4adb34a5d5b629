/*
 * Opens the calendar app's edit screen prefilled with an event's start time, title, and optional
 * description and location. If no activity can be started, the exception goes to elog instead of
 * propagating.
 */
package com.alletia.skotlinextensions

import android.content.Context
import android.content.Intent

fun Context.addEventToCalendar(
    timestamp: Long,
    title: String,
    subtitle: String? = null,
    location: String? = null
) {
    val intent = Intent(Intent.ACTION_EDIT).apply {
        type = "vnd.android.cursor.item/event"
        // beginTime is read as milliseconds since the epoch.
        putExtra("beginTime", timestamp)
        putExtra("title", title)
        subtitle?.let { putExtra("description", subtitle) }
        location?.let { putExtra("eventLocation", location) }
    }
    try {
        startActivity(intent)
    } catch (e: Exception) {
        elog(
            e,
            this.javaClass?.simpleName ?: "Unknown"
        )
    }
}

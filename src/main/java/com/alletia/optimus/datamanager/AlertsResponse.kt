/*
 * Holds the list of alerts carried by an alerts reply.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.datamanager.model.Alert

data class AlertsResponse(
        var alarm_list: List<Alert>
)

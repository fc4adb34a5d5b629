/*
 * Syncs the local alert table with a response: a non-empty list replaces every row, while an empty
 * list, a null list or a null response empties the table. readAlertDao.removeOrphans then runs in
 * every case.
 */
package com.alletia.optimus.datamanager

import com.alletia.skotlinextensions.dlog

/** Control de las llamadas que reciben datos de tipo Alarmas y se encargan de guardarlo en BBDD */
internal fun saveAlarms(response: AlertsResponse?) {

    // Stays false only when the response or its list is null, so that case falls through to
    // emptying.
    var processed = false

    if (response?.alarm_list != null) {
        processed = true
        if (response.alarm_list.isNotEmpty()) {
            dlog("Received alarms: ${response.alarm_list}, inserting", "Datamanager")

            dlog("Insert ${response.alarm_list.size} alarms", "Datamanager")
            OptimusDatabase.db.alertDao
                .replaceAllWith(response.alarm_list)
        } else {
            dlog("No alarms: ${response.alarm_list}", "Datamanager")
            OptimusDatabase.db.alertDao.empty()
        }
    }
    if (!processed) {
        dlog("Null? $response", "Datamanager")
        OptimusDatabase.db.alertDao.empty()
    }

    // Runs last, after whichever branch changed the alert table.
    OptimusDatabase.db.readAlertDao.removeOrphans()
}

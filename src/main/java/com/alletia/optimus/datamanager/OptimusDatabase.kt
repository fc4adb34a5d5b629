/*
 * Defines the Room database that holds the Alert and ReadAlert tables at schema version 2, and a
 * companion that opens one shared instance on first use. The helpers run DAO calls in GlobalScope
 * coroutines, so callers on the main thread never touch the database directly. The two live
 * helpers fetch a LiveData and then pass it to the callback on the main dispatcher. markRead
 * stores the alert id together with the current user from preferences.
 */
package com.alletia.optimus.datamanager

import androidx.lifecycle.LiveData
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.alletia.optimus.classes.OptimusApplication
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.datamanager.dao.AlertDao
import com.alletia.optimus.datamanager.dao.ReadAlertDao
import com.alletia.optimus.datamanager.model.Alert
import com.alletia.optimus.datamanager.model.ReadAlert
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Database(
    entities = [Alert::class, ReadAlert::class],
    version = 2
)
abstract class OptimusDatabase: RoomDatabase() {
    abstract val alertDao: AlertDao
    abstract val readAlertDao: ReadAlertDao

    companion object {
        /**
         * The lazy block runs only on the first access, so the database file is opened by
         * whichever helper is called first.
         */
        val db: OptimusDatabase by lazy {
            val builder = Room.databaseBuilder(
                OptimusApplication.app,
                OptimusDatabase::class.java,
                "optimus.db"
            )
            // The spread operator passes the migration array as varargs, which lets a version 1
            // file be upgraded to version 2.
            builder.addMigrations(*OptimusDatabase_Migrations.build()).build()
        }

        /**
         * The callback always runs on Dispatchers.Main. If the returned Job is cancelled before
         * then, it is not called.
         */
        fun liveAlerts(onReady: (LiveData<List<Alert>>) -> Unit): Job = GlobalScope.launch {
            val liveData = db.alertDao.getAllLive()
            launch(Dispatchers.Main) {
                onReady(liveData)
            }
        }

        fun liveReadAlerts(onReady: (LiveData<List<ReadAlert>>) -> Unit): Job = GlobalScope.launch {
            val liveData = db.readAlertDao.allLive()
            launch(Dispatchers.Main) {
                onReady(liveData)
            }
        }

        fun markRead(alertId: String): Job = GlobalScope.launch {
            db.readAlertDao.insert(ReadAlert(alertId, OptimusPreferences.user))
        }

        /**
         * Clears the alerts first and then the read markers, one after the other in the same
         * coroutine.
         */
        fun resetAlarms(): Job = GlobalScope.launch {
            db.alertDao.empty()
            db.readAlertDao.empty()
        }

        /**
         * Unlike resetAlarms, this leaves the ReadAlert rows in place.
         */
        fun emptyAlerts(): Job = GlobalScope.launch { db.alertDao.empty() }
    }
}

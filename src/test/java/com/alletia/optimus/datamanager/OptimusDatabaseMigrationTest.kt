/*
 * Builds a version 1 database by hand from the version 1 tables given by
 * OptimusDatabase_Migrations.buildScheme and inserts one alert and one read mark. It then opens
 * the file through Room with every migration from OptimusDatabase_Migrations.build. The test
 * checks that the alert survives, that the ReadAlert row gains a username column holding "", and
 * that the stored version becomes 2.
 */
package com.alletia.optimus.datamanager

import androidx.room.Room
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OptimusDatabaseMigrationTest {

    @Test
    fun version1DatabaseOpensAsVersion2WithItsRowsAndTheUsernameColumn() {
        val app = RuntimeEnvironment.getApplication()
        // The file is created with plain SQLite outside Room, so Room later finds an existing
        // database and has to migrate it.
        app.openOrCreateDatabase("migrated.db", 0, null).use { v1 ->
            OptimusDatabase_Migrations.buildScheme().getValue(1).tables.values.forEach { v1.execSQL(it.createSql) }
            v1.execSQL("INSERT INTO Alert VALUES ('amp-1', 86400, '192.0.2.1', 'Amplifier', 'AMP', 'Channel error')")
            v1.execSQL("INSERT INTO ReadAlert VALUES ('amp-1')")
            // The version number written here is the one Room compares with its own when it opens
            // the file, and it is what triggers the migration.
            v1.version = 1
        }

        // allowMainThreadQueries is needed because the DAO call and the raw queries below run
        // directly on the test thread.
        val db = Room.databaseBuilder(app, OptimusDatabase::class.java, "migrated.db")
            .addMigrations(*OptimusDatabase_Migrations.build()).allowMainThreadQueries().build()

        assertEquals(listOf("Channel error"), db.alertDao.getAll().map { it.alarmText })
        db.openHelper.readableDatabase.query("SELECT id, username FROM ReadAlert").use {
            it.moveToFirst()
            // The row that existed before the migration gets "" as its username.
            assertEquals(listOf("amp-1", ""), listOf(it.getString(0), it.getString(1)))
            assertEquals(1, it.count)
        }
        assertEquals(2, db.openHelper.readableDatabase.version)
        db.close()
    }
}

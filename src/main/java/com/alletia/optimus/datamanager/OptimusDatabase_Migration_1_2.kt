package com.alletia.optimus.datamanager

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Version 1 to 2: ReadAlert gains the username column. The table is rebuilt from the version 2
 * scheme and its rows copied with an empty username.
 */
object OptimusDatabase_Migration_1_2 : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // The create statement comes from the version 2 scheme, so the rebuilt table matches that
        // version.
        val readAlert = OptimusDatabase_Migrations.buildScheme().getValue(2).tables.getValue("ReadAlert")
        // Renaming first frees the ReadAlert name while the old rows stay readable for the copy.
        db.execSQL("ALTER TABLE `ReadAlert` RENAME TO `ReadAlert_1`")
        db.execSQL(readAlert.createSql)
        db.execSQL("INSERT INTO `ReadAlert` (`id`, `username`) SELECT `id`, '' FROM `ReadAlert_1`")
        db.execSQL("DROP TABLE `ReadAlert_1`")
    }
}

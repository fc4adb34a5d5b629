/*
 * Supplies the schema migrations and per-version table snapshots for OptimusDatabase.
 * OptimusDatabase's builder consumes build(). buildScheme maps each schema version to a SchemeInfo
 * holding the CREATE statement of every table. Versions 1 and 2 differ only in ReadAlert, which
 * gains a NOT NULL username column in version 2. Neither version declares any index, so every
 * index map is empty.
 */
package com.alletia.optimus.datamanager

import androidx.room.migration.Migration
import dev.matrix.roomigrant.model.IndexInfo
import dev.matrix.roomigrant.model.SchemeInfo
import dev.matrix.roomigrant.model.TableInfo

object OptimusDatabase_Migrations {
    fun build(): Array<Migration> {
        val list = arrayListOf<Migration>()
        // This is the only upgrade step, so a database at version 1 can only be brought to version
        // 2.
        list.add(OptimusDatabase_Migration_1_2)
        return list.toTypedArray()
    }

    fun buildScheme(): Map<Int, SchemeInfo> {
        val schemesMap = HashMap<Int, SchemeInfo>()
        schemesMap[1] = buildSchemeInfo_1()
        schemesMap[2] = buildSchemeInfo_2()
        return schemesMap
    }

    private fun buildSchemeInfo_1(): SchemeInfo {
        val tablesMap = HashMap<String, TableInfo>()
        // apply lets each TableInfo get the new SchemeInfo as its owner through this. tablesMap is
        // passed to the constructor first and then filled, so the scheme sees these tables.
        return SchemeInfo(1, tablesMap).apply {
            val alertIndicesMap = HashMap<String, IndexInfo>()
            tablesMap["Alert"] = TableInfo(this, "Alert", "CREATE TABLE IF NOT EXISTS `Alert` (`id` TEXT NOT NULL, `dateTime` INTEGER NOT NULL, `ip` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `alarmText` TEXT NOT NULL, PRIMARY KEY(`id`))", alertIndicesMap)
            val readAlertIndicesMap = HashMap<String, IndexInfo>()
            // In version 1 a ReadAlert row holds only the alert id.
            tablesMap["ReadAlert"] = TableInfo(this, "ReadAlert", "CREATE TABLE IF NOT EXISTS `ReadAlert` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))", readAlertIndicesMap)
        }
    }

    private fun buildSchemeInfo_2(): SchemeInfo {
        val tablesMap = HashMap<String, TableInfo>()
        return SchemeInfo(2, tablesMap).apply {
            val alertIndicesMap = HashMap<String, IndexInfo>()
            tablesMap["Alert"] = TableInfo(this, "Alert", "CREATE TABLE IF NOT EXISTS `Alert` (`id` TEXT NOT NULL, `dateTime` INTEGER NOT NULL, `ip` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `alarmText` TEXT NOT NULL, PRIMARY KEY(`id`))", alertIndicesMap)
            val readAlertIndicesMap = HashMap<String, IndexInfo>()
            // In version 2 a row pairs the id with a username, as in ("a1", user). The primary key
            // is still id alone, so one row exists per alert.
            tablesMap["ReadAlert"] = TableInfo(this, "ReadAlert", "CREATE TABLE IF NOT EXISTS `ReadAlert` (`id` TEXT NOT NULL, `username` TEXT NOT NULL, PRIMARY KEY(`id`))", readAlertIndicesMap)
        }
    }
}

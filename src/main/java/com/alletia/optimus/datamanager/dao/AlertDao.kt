/*
 * Room data access for the alert table. It reads rows as a list, as LiveData or as a count, and
 * its inserts overwrite rows whose key already exists. It also deletes rows, and its full
 * replacement clears the table before inserting the new rows.
 */
package com.alletia.optimus.datamanager.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy.Companion.REPLACE
import androidx.room.Query
import com.alletia.optimus.datamanager.model.Alert

@Dao
interface AlertDao {
    @Query("SELECT * FROM alert")
    fun getAll(): List<Alert>

    @Query("SELECT * FROM alert")
    fun getAllLive(): LiveData<List<Alert>>

    @Query("SELECT COUNT(*) FROM alert")
    fun getCount(): Int

    @Insert(onConflict = REPLACE)
    fun insert(vararg items: Alert)

    @Query("SELECT * FROM alert WHERE id = :id")
    fun getFromId(id: Int): Alert

    @Insert(onConflict = REPLACE)
    fun insert(items: List<Alert>)

    @Delete
    fun delete(vararg items: Alert)

    @Delete
    fun delete(items: List<Alert>)

    @Query("DELETE FROM alert")
    fun empty()

    fun replaceAllWith(items: List<Alert>){
        // Clearing first removes alerts that are absent from the new list; REPLACE inserts on
        // their own would keep those rows.
        empty()
        insert(items)
    }
}

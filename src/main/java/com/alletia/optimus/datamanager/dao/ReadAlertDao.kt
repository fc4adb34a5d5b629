/*
 * Room access to per-user read marks on alerts. The query and clear methods default to the current
 * OptimusPreferences.user, and inserts overwrite on key conflict. removeOrphans deletes marks for
 * every user, while replaceAllWith clears only the current user's marks before inserting.
 */
package com.alletia.optimus.datamanager.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.Companion.REPLACE
import androidx.room.Query
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.datamanager.model.ReadAlert

@Dao
interface ReadAlertDao {
    @Query("SELECT * FROM readalert WHERE username = :username")
    fun allLive(username: String = OptimusPreferences.user): LiveData<List<ReadAlert>>

    @Insert(onConflict = REPLACE)
    fun insert(vararg items: ReadAlert)

    @Insert(onConflict = REPLACE)
    fun insert(items: List<ReadAlert>)

    @Query("DELETE FROM readalert WHERE username = :username")
    fun empty(username: String = OptimusPreferences.user)

    /**
     * Drops read marks whose id no longer matches any alert, such as after an AlertDao
     * replaceAllWith.
     */
    @Query(
            """DELETE FROM readalert
           WHERE id NOT IN(
                   SELECT id
                   FROM alert
            )"""
    )
    fun removeOrphans()

    fun replaceAllWith(items: List<ReadAlert>){
        // Only the current user's rows are cleared, so other users' marks survive this
        // replacement.
        empty()
        insert(items)
    }

}

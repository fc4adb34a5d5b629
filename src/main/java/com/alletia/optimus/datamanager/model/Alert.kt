/*
 * Room entity and Gson model for one alert, keyed by the Id string from JSON, with its timestamp
 * stored in seconds. Equality and hashing both use all six stored fields, and date formats the
 * timestamp again on each read.
 */
package com.alletia.optimus.datamanager.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.alletia.skotlinextensions.toString
import java.util.Date

@Entity
class Alert{
    /**
     * The key is not generated, so REPLACE inserts overwrite any stored alert that has the same
     * Id.
     */
    @PrimaryKey(autoGenerate = false)
    @SerializedName("Id") var id: String = ""

    @SerializedName("DateTime") var dateTime: Long = 0

    @SerializedName("IP") var ip: String = ""

    @SerializedName("Name") var name: String = ""

    @SerializedName("Type") var type: String = ""

    @SerializedName("AlarmText") var alarmText: String = ""


    val date: String
        get() {
            // Seconds are scaled to milliseconds for Date, so 86400 becomes 86400000, and the
            // result is then formatted as day/month/year.
            return Date(dateTime * 1000L).toString("dd/MM/yyyy")
        }

    override fun toString(): String {
        return "Alert(id='$id', dateTime=$dateTime, ip='$ip', name='$name', type='$type', alarmText='$alarmText')"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Alert

        if (id != other.id) return false
        if (dateTime != other.dateTime) return false
        if (ip != other.ip) return false
        if (name != other.name) return false
        if (type != other.type) return false
        if (alarmText != other.alarmText) return false

        return true
    }

    /**
     * Combines the same fields that equals checks, each step multiplying by 31, so equal alerts
     * get equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + dateTime.hashCode()
        result = 31 * result + ip.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + alarmText.hashCode()
        return result
    }


}

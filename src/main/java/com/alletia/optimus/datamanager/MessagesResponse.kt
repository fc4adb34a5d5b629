/*
 * Holds a messages reply; Gson fills messagesLists from the message_list key, and other keys match
 * property names.
 */
package com.alletia.optimus.datamanager

import com.google.gson.annotations.SerializedName

data class MessagesResponse (
    val IdInstallation: Int,
    val ip: String,
    val remote_ip: String,
    val pa_area_id: Int,
    @SerializedName("message_list")
    val messagesLists: List<Message>
)

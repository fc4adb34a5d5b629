package com.alletia.optimus.datamanager

/**
 * One entry of a message list; inFolder groups messages by path, so "a/b" is not inside folder
 * "a".
 */
data class Message(
    val id: Int,
    val priority: Int,
    val namefile: String,
    val path: String,
    val labelfile: String,
    val type: Int
) {
    // An empty folder matches only messages without a path; otherwise the path must match exactly.
    fun inFolder(folder: String): Boolean {
        return ((folder.isEmpty() && path.isEmpty()) || (folder.isNotEmpty() && path == folder));
    }
}

/*
 * Extension helpers flatten maps of messages, keyed by string and then by int, into plain lists in
 * the maps' iteration order.
 */
package com.alletia.optimus.datamanager

fun HashMap<Int, Message>.getMessagesList(): List<Message> {
    val messages = ArrayList<Message>()
    // The !! holds because every key is read from the same map.
    keys.forEach { messages.add(get(it)!!) }
    return messages
}

fun HashMap<String, HashMap<Int, Message>>.getMapped(): HashMap<String, List<Message>> {
    val mapped = HashMap<String, List<Message>>()
    keys.forEach { mapped[it] = get(it)!!.getMessagesList() }
    return mapped
}

/**
 * Concatenates the values of every inner map into one list; empty inner maps add nothing.
 */
fun HashMap<String, HashMap<Int, Message>>.getAllMessages(): List<Message> {
    val messages = ArrayList<Message>()
    keys.forEach {
        val inner = get(it)!!.getMessagesList()
        if (inner.isNotEmpty()) messages.addAll(inner)
    }
    return messages
}

package com.alletia.optimus.datamanager

/**
 * Values follow the map's key iteration order, which HashMap does not keep sorted.
 */
fun HashMap<Int, Message>.getMessagesList(): List<Message> {
    val r = ArrayList<Message>()
    keys.forEach { r.add(get(it)!!) }
    return r
}

/**
 * Each key maps to its inner map's values as a list.
 */
fun HashMap<String, HashMap<Int, Message>>.getMapped(): HashMap<String, List<Message>> {
    val r = HashMap<String, List<Message>>()
    keys.forEach { r[it] = get(it)!!.getMessagesList() }
    return r
}

/**
 * Flattens every inner map into one list; an empty outer map gives an empty list.
 */
fun HashMap<String, HashMap<Int, Message>>.getAllMessages(): List<Message> {
    val r = ArrayList<Message>()
    keys.forEach {
        val it = get(it)!!.getMessagesList()
        if (it.isNotEmpty()) r.addAll(it)
    }
    return r
}

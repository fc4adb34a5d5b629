/*
 * Mutable record pairing an Id and Name with two Int lists, ZoneList and GroupList.
 */
package com.alletia.optimus.datamanager.model

data class Group(var Id: Int, var Name: String, var ZoneList: List<Int>, var GroupList: List<Int>)

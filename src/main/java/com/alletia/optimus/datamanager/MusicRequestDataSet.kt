/*
 * Groups the zone list, group list, source id and operation code for one music request.
 */
package com.alletia.optimus.datamanager

data class MusicRequestDataSet (
        val zoneList: List<Int>,
        val groupList: List<Int>,
        val idSource: Int,
        val operationCode: Int)

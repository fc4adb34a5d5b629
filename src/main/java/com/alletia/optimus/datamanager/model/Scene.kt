package com.alletia.optimus.datamanager.model

/**
 * A scene of the controller: its id and the name shown to pick it.
 */
data class Scene(val id: Int, val name: String)

/*
 * Pairs the user and pass strings; data class equality compares both fields.
 */
package com.alletia.optimus.datamanager

data class OptimusAuth(
    val user: String,
    val pass: String
)

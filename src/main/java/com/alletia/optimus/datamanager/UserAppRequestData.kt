/*
 * User and Password fields that become the user_app request data.
 */
package com.alletia.optimus.datamanager

data class UserAppRequestData(
        val User: String,
        val Password: String
)

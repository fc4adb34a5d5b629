/*
 * Serializes the given credentials to JSON as the data of a user_app get request.
 */
package com.alletia.optimus.datamanager

import com.alletia.skotlinextensions.json

class UserAppRequest(data: UserAppRequestData) : BaseRequest(
    command = "user_app",
    data = (data.json),
    type = "get"
)

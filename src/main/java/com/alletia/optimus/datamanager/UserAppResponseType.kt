/*
 * Gives Gson the generic type it needs to deserialize a UserAppResponse.
 */
package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

class UserAppResponseType: TypeToken<UserAppResponse>()

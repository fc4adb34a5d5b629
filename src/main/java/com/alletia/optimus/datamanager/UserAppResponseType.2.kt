package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

 /**
  * Carries the generic type so Gson can parse a UserAppResponse.
  */
 class UserAppResponseType: TypeToken<UserAppResponse>() {
}

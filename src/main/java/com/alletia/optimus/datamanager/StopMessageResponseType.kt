/*
 * A Gson type token whose captured type is BaseResponse itself, with no nested result model.
 */
package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

class StopMessageResponseType : TypeToken<BaseResponse>()

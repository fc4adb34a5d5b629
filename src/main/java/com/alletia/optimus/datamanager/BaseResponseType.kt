/*
 * Wraps BaseResponse in a Gson TypeToken subclass so its type survives reflective parsing.
 */
package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

class BaseResponseType : TypeToken<BaseResponse>()

package com.alletia.tools

import com.google.gson.reflect.TypeToken

/**
 * Fixed Gson type token for BaseResponse, used when parsing error bodies.
 */
class BaseResponseTypeToken : TypeToken<BaseResponse>()

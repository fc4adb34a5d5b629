package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

/**
 * Same token as BaseResponseType, defined for a separate call site.
 */
class BaseResponseDemoResultType : TypeToken<BaseResponse>()

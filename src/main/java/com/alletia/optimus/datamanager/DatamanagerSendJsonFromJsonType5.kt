package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

/**
 * Same token as DatamanagerSendJsonFromJsonType1, defined for a separate call site.
 */
class DatamanagerSendJsonFromJsonType5 : TypeToken<BaseResponse>()

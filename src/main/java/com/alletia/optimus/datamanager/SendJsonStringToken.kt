package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

/**
 * TypeToken for String type used in JSON parsing
 */
class SendJsonStringToken : TypeToken<String>()

package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

/**
 * Same ScenesResponse TypeToken as ScenesResponseType.
 */
class ScenesTypeTokenB : TypeToken<ScenesResponse>()

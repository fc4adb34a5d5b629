/*
 * Captures the generic ScenesResponse type for Gson through a TypeToken subclass.
 */
package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

class ScenesResponseType : TypeToken<ScenesResponse>()

/*
 * Gson type token that captures the ZoneResponse type for generic deserialization.
 */
package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

private class ZoneResponseTypeToken : TypeToken<ZoneResponse>()

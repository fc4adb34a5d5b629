/*
 * Gives Gson the ZoneResponse type to deserialize zone replies into.
 */
package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

class ZoneListTypeToken : TypeToken<ZoneResponse>()

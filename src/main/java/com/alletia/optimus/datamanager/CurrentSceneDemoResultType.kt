/*
 * Gson type token whose captured type is Int?, so Gson can decode a JSON number into an Integer.
 */
package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

internal class CurrentSceneDemoResultType : TypeToken<Int?>()

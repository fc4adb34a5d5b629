/*
 * Captures Any as the parse type, so the parsed result carries no specific model type.
 */
package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

class ResetAlarmsResultType : TypeToken<Any>()

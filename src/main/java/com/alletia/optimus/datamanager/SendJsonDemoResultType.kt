/*
 * Captures Any as the parse type, so the JSON result has no specific model type.
 */
package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

class SendJsonDemoResultType : TypeToken<Any>()

package com.alletia.tools

import com.google.gson.reflect.TypeToken

/**
 * Fixed Gson type token for Any?, used by getSuspend(scope, call) when parsing error bodies.
 */
class ErrorBodyTypeToken : TypeToken<Any?>()

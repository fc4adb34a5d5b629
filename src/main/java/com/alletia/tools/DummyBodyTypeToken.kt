package com.alletia.tools

import com.google.gson.reflect.TypeToken

/**
 * Fixed Gson type token for Any?, used by GetOrDummyAction when parsing dummy bodies.
 */
class DummyBodyTypeToken : TypeToken<Any?>()

/*
 * Gson type token for a nullable Any, supplying a generic target type.
 */
package com.alletia.tools

import com.google.gson.reflect.TypeToken

class DefaultBodyTypeToken : TypeToken<Any?>()

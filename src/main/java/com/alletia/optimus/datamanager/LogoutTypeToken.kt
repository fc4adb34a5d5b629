/*
 * Declares a named Gson TypeToken for deserializing into a generic Any.
 */
package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

internal class LogoutTypeToken : TypeToken<Any>()

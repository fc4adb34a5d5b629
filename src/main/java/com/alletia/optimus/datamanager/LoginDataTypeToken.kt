/*
 * Gson type token for Any, so Gson produces generic maps, lists or primitives.
 */
package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

private class LoginDataTypeToken: TypeToken<Any>()

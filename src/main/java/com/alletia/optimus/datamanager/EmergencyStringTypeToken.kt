/*
 * Supplies a Gson type token describing a plain String value.
 */
package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

class EmergencyStringTypeToken : TypeToken<String>()

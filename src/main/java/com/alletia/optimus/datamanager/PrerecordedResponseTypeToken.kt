/*
 * Captures PrerecordedResponse as a Gson TypeToken for type-based JSON parsing.
 */
package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

internal class PrerecordedResponseTypeToken : TypeToken<PrerecordedResponse>()

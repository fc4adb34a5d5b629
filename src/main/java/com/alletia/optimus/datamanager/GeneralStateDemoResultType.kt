/*
 * Gson type token for deserializing a reply into GeneralStateResponse.
 */
package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

class GeneralStateDemoResultType : TypeToken<GeneralStateResponse>()

/*
 * Captures MusicResponse as the generic type a Gson parse should produce.
 */
package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

class MusicResultType : TypeToken<MusicResponse>()

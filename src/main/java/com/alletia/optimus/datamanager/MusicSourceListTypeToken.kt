/*
 * Subclasses Gson's TypeToken so its type property yields MusicSourceListResponse for parsing.
 */
package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

internal class MusicSourceListTypeToken : TypeToken<MusicSourceListResponse>()

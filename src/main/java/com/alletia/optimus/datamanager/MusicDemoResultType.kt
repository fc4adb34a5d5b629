package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

/**
 * Same captured MusicResponse type as MusicResultType.
 */
class MusicDemoResultType : TypeToken<MusicResponse>()

package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

/**
 * Same captured MusicResponse type as MusicResponseType.
 */
class MusicDemoResponseType : TypeToken<MusicResponse>()

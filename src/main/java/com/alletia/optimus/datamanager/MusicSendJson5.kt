package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

/**
 * Same captured MusicResponse type as MusicSendJson1.
 */
class MusicSendJson5 : TypeToken<MusicResponse>()

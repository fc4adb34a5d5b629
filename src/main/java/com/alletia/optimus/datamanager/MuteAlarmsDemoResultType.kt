package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

/**
 * Result type token used by muteAlarms.
 */
class MuteAlarmsDemoResultType : TypeToken<Any>()

package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

/**
 * Subclassing keeps the GroupListResponse type at runtime so Gson can deserialize it.
 */
class GroupListTypeToken : TypeToken<GroupListResponse>()

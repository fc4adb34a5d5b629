package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

// Gson type of a PagingListResponse payload
class PagingListResponseType : TypeToken<PagingListResponse>()

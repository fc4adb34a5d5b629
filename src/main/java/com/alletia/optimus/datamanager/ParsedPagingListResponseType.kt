package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

// Gson type of a PagingListResponse payload read from the socket
class ParsedPagingListResponseType : TypeToken<PagingListResponse>()

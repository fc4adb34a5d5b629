package com.alletia.optimus.datamanager

import com.google.gson.reflect.TypeToken

/** Gson type token used to parse a music source list response. */
internal class MusicSourceListDemoResultType : TypeToken<MusicSourceListResponse>()

package com.alletia.tools

import com.squareup.moshi.Moshi
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The one Moshi instance the JSON and Retrofit helpers share.
 */
val moshi: Moshi = Moshi.Builder().build()

val moshiConverterFactory: MoshiConverterFactory = MoshiConverterFactory.create(moshi)

package com.alletia.tools

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The one Moshi instance the JSON and Retrofit helpers share; it reads and writes Kotlin classes
 * (BaseResponse and the callers' own) through KotlinJsonAdapterFactory.
 */
val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

/**
 * The converter is built on the same instance, so Retrofit bodies use the same Kotlin adapters.
 */
val moshiConverterFactory: MoshiConverterFactory = MoshiConverterFactory.create(moshi)

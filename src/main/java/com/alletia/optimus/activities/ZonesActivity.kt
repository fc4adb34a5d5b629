package com.alletia.optimus.activities

/**
 * Intent extra key for the destination value.
 */
const val KEY_DESTINATION = "destination"

/**
 * Destination codes, from 0 to 4.
 */
const val VOLUMES = 0
const val BGM = 1
const val PRERECORDED = 2
const val RECORD = 3
const val TARGET_ATTENUATION = 4

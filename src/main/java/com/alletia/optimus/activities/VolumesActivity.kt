package com.alletia.optimus.activities

/**
 * Shared intent extra keys for passing groups and zones between activities.
 */
const val KEY_GROUPS = "groups"

const val KEY_ZONES = "zones"

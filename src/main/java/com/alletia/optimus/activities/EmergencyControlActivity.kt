package com.alletia.optimus.activities

/**
 * Intent extra key for a status value.
 */
const val KEY_STATUS = "status"

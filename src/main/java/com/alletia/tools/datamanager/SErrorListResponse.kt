/*
 * Wraps a nullable list of SErrorResponse items; null stays distinct from empty.
 */
package com.alletia.tools.datamanager

data class SErrorListResponse(
    val messages: List<SErrorResponse>?
)

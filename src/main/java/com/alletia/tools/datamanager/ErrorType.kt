package com.alletia.tools.datamanager

/**
 * Why an apiCall failed: an error response from the server, no connectivity, or anything else.
 */
enum class ErrorType {
    REMOTE,
    /**
     * What a NoConnectivityException maps to.
     */
    NETWORK,
    GENERIC
}

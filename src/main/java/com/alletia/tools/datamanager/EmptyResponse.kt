package com.alletia.tools.datamanager

/**
 * The data type of an apiCall whose response has no body.
 */
class EmptyResponse

package com.alletia.tools.datamanager

import java.io.IOException

/**
 * Thrown for a request made without connectivity; apiCall turns it into a NETWORK error.
 */
class NoConnectivityException : IOException()

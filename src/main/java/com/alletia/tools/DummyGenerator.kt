package com.alletia.tools

import okhttp3.Request

/**
 * Gives canned JSON responses for requests, so getOrDummy can answer without a server.
 */
interface DummyGenerator {
    /**
     * Checked before each getOrDummy call; when false, getDummyResponseFor is never asked.
     */
    val isEnabled: Boolean

    /** The JSON to answer request with, or null when there is none. */
    fun getDummyResponseFor(request: Request): String?
}

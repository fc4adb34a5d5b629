package com.alletia.tools

import okhttp3.Request

/**
 * The generator to use when there are no dummies: it is disabled, so every call goes to the
 * server.
 */
class DefaultDummyGenerator : DummyGenerator {
    /**
     * Being false makes getOrDummy execute the real call without asking for a dummy.
     */
    override val isEnabled: Boolean = false

    override fun getDummyResponseFor(request: Request): String? = null
}

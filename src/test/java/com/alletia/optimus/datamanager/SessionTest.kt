/*
 * Runs the session rules against a controller whose account has jsonAuthActive set to 1.
 * generalStateOrShutdown sends one getGeneralState and reports true when the callback fires, or
 * null when a new "shutdown" broadcast appears instead. The test calls it before login, after
 * login and after logout. It then checks that the controller received an authentication "set"
 * followed by a "delete".
 */
package com.alletia.optimus.datamanager

import android.os.Looper
import com.alletia.optimus.ControllerRule
import com.alletia.optimus.await
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A controller with JSON authentication: the session opened by login and closed by logout, and
 * the statuscode 20 of a request outside a session ending in the shutdown broadcast.
 */
@RunWith(RobolectricTestRunner::class)
class SessionTest {
    /**
     * The lambda edits the account JSON before the controller serves it, turning on JSON
     * authentication for this test.
     */
    @get:Rule
    val stand = ControllerRule { it.getAsJsonObject("account").addProperty("jsonAuthActive", 1) }

    /**
     * Counts the broadcasts with the "shutdown" action that Robolectric has recorded for the
     * application.
     */
    private fun shutdowns() = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.count { it.action == "shutdown" }

    /**
     * Takes the shutdown count first, so only a broadcast caused by this request ends the wait.
     * The result stays null when the callback never ran.
     */
    private fun generalStateOrShutdown(ip: String): Boolean? {
        val before = shutdowns()
        var ok: Boolean? = null
        Datamanager.getGeneralState(ip) { received, _, _, _ -> ok = received }
        waitUntil { ok != null || shutdowns() > before }
        return ok
    }

    @Test
    fun requestsNeedTheSessionThatLoginOpensAndLogoutCloses() {
        val ip = stand.logIn()
        assertEquals("app", OptimusPreferences.auth?.user)

        // After logIn but before login there is no session yet, so the request ends in a shutdown
        // rather than a reply.
        assertEquals(null, generalStateOrShutdown(ip))
        assertTrue(await { done -> Datamanager.login(ip, done) })
        assertEquals(true, generalStateOrShutdown(ip))
        await<Unit> { done -> Datamanager.logout(ip) { done(Unit) } }
        assertEquals(null, generalStateOrShutdown(ip))
        // Only the authentication commands are kept, and their types must be set then delete, in
        // that order.
        assertEquals(listOf("set", "delete"), stand.controller.received.filter { it.get("command").asString == "authentication" }.map { it.get("type").asString })
        // Runs whatever is still queued on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle()
    }
}

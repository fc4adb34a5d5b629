/*
 * Runs each group of Datamanager calls against the controller that ControllerRule starts, and then
 * again with OptimusPreferences.demoMode set to true against the "DEMO" address. The groups are
 * login, session, standby, alarms, zones, groups, scenes, volumes, music, messages, live recording
 * and emergencies, plus split replies and a missing controller. Each test gets the controller's
 * address from stand.logIn and turns the callback API into one return value with await. It checks
 * that value and, through stand.sent, the requests the controller received for a command. Calls
 * that return nothing are observed by polling with waitUntil, and Room reads go through offMain so
 * they run on a worker thread. demo() comes after every controller check in a test, because it
 * flips a global flag that later calls in that test depend on.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.ControllerRule
import com.alletia.optimus.await
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.classes.Demo
import com.alletia.optimus.datamanager.model.Group
import com.alletia.optimus.datamanager.model.Scene
import com.alletia.optimus.datamanager.model.VolumesZone
import com.alletia.optimus.datamanager.model.Zone
import com.alletia.optimus.waitUntil
import java.io.File
import java.util.Base64
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Each command group through Datamanager's public calls, against the stand-in controller and in
 * demo mode.
 */
@RunWith(RobolectricTestRunner::class)
class DatamanagerTest {
    /**
     * logIn returns the controller address the tests pass to Datamanager. sent(command) returns
     * the requests received for that command, in the order they arrived, so a test can read their
     * fields.
     */
    @get:Rule
    val stand = ControllerRule()

    /**
     * The Id values are what the controller's replies are matched on: zone3 shows up as 3 in
     * ZoneActivatedList and as "Zones" = "3" in the start_live request.
     */
    private val zone1 = Zone(1, "Hall", 0, 255, -1, "", 0, 0)
    private val zone3 = Zone(3, "Canteen", 0, 255, -1, "", 0, 0)
    /**
     * A group whose zone ids are 1 and 2, used together with zone1 when starting a prerecorded
     * message.
     */
    private val group1 = Group(1, "Ground floor", listOf(1, 2), emptyList())

    /**
     * This sets a process-wide preference rather than something scoped to one test, so each test
     * calls it only after its checks against the real controller are done.
     */
    private fun demo() {
        OptimusPreferences.demoMode = true
    }

    /**
     * Runs block on a new thread and joins it, so Room queries stay off the test's main thread.
     * Joining the thread also makes its write to result visible here. If block throws, only that
     * thread ends, and the call returns null.
     */
    private fun <T> offMain(block: () -> T): T {
        var result: T? = null
        thread { result = block() }.join()
        // T is erased at run time, so this cast is never checked; a null result passes through as
        // it is.
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    @Test
    fun userAppGivesTheEquipmentsAndStoresTheAccountOrSaysWhyNot() {
        // Logging in stores the account's settings in OptimusPreferences, which the next lines
        // read back.
        val ip = stand.logIn()
        assertEquals(stand.controller.address, ip)
        assertTrue(OptimusPreferences.volumesEnabled && OptimusPreferences.attenuatorEnabled && OptimusPreferences.filterAll)
        assertEquals(2, OptimusPreferences.priorityLive)
        assertEquals("81dc9bdb52d04dc20036dbd8313ed055", OptimusPreferences.emergencyPin)

        // A refused login yields the controller's description text and an empty equipment list. It
        // also clears volumesEnabled, which the successful login above had set.
        val (refusal, none) = await { done -> Datamanager.getUserApp("admin", "wrong") { r, e -> done(r to e) } }
        assertTrue(none.isEmpty())
        assertEquals("Wrong password for user 'admin'", refusal?.description)
        assertFalse(OptimusPreferences.volumesEnabled)

        demo()
        // In demo mode the empty credentials still give exactly one equipment, whose ip is "DEMO".
        val (_, demoEquipments) = await { done -> Datamanager.getUserApp("", "") { r, e -> done(r to e) } }
        assertEquals(listOf("DEMO"), demoEquipments.map { it.ip })
        assertTrue(OptimusPreferences.emergencyEnabled && OptimusPreferences.filterAll)
    }

    @Test
    fun sessionLoginWithoutJsonAuthSucceedsAndLogoutCallsBack() {
        // This controller runs without JSON authentication, so login succeeds without a session
        // step; SessionTest covers the other case.
        val ip = stand.logIn()
        assertTrue(await { done -> Datamanager.login(ip, done) })
        // The type argument is given explicitly because logout's callback carries no value, so the
        // lambda passes true.
        assertTrue(await<Boolean> { done -> Datamanager.logout(ip) { done(true) } })
        demo()
        assertTrue(await { done -> Datamanager.login("DEMO", done) })
    }

    @Test
    fun standbyIsReadBackInTheGeneralState() {
        val ip = stand.logIn()
        assertTrue(await<Boolean> { done -> Datamanager.standby(ip, true) { ok, _ -> done(ok) } })
        // The four callback arguments are packed into one list so a single equality check covers
        // ok, alarm count, standby flag and status.
        val state = await<List<Any>> { done -> Datamanager.getGeneralState(ip) { ok, alarms, standBy, status -> done(listOf(ok, alarms, standBy, status)) } }
        assertEquals(listOf(true, 2, true, "OFF"), state)
        demo()
        val demoState = await<List<Any>> { done -> Datamanager.getGeneralState("DEMO") { ok, alarms, standBy, status -> done(listOf(ok, alarms, standBy, status)) } }
        // The demo state reports 4 alarms and no standby, whatever the controller was left in.
        assertEquals(listOf(true, 4, false, "OFF"), demoState)
    }

    @Test
    fun alarmsLandInTheTableThoseNoLongerReportedLoseTheirReadMarksAndMuteReachesTheController() {
        val ip = stand.logIn()
        // alarms returns nothing, so the test waits until the two alerts from the controller's
        // reply appear in the alert table.
        Datamanager.alarms(ip)
        waitUntil { offMain { OptimusDatabase.db.alertDao.getCount() } == 2 }
        // markRead returns a Job; joining it inside runBlocking makes sure both read marks are
        // written before they are counted.
        offMain { OptimusDatabase.db.alertDao.getAll() }.forEach { runBlocking { OptimusDatabase.markRead(it.id).join() } }
        // The readalert table is counted with raw SQL through the open helper, not through a DAO,
        // and the count is redone on each call.
        val readMarks = { offMain { OptimusDatabase.db.openHelper.readableDatabase.query("SELECT * FROM readalert").use { it.count } } }
        assertEquals(2, readMarks())
        assertTrue(await<Boolean> { done -> Datamanager.resetAlarms(ip) { done(true) } })
        // The controller no longer reports them, so the next reply stored drops their read marks.
        Datamanager.alarms(ip)
        // Both counts must reach zero: the alerts are gone, and so are the read marks that pointed
        // to them.
        waitUntil { offMain { OptimusDatabase.db.alertDao.getCount() } == 0 && readMarks() == 0 }
        Datamanager.muteAlarms(ip)
        // muteAlarms gives no callback, so its effect is seen only as a mute_buzzer request
        // arriving at the controller.
        waitUntil { stand.sent("mute_buzzer").isNotEmpty() }
        demo()
        Datamanager.alarms("DEMO")
        waitUntil { offMain { OptimusDatabase.db.alertDao.getAll() }.map { it.name }.contains("IP Audio Matrix 2") }
    }

    @Test
    fun zonesAndGroupsFollowTheAttenuatorFilter() {
        val ip = stand.logIn()
        // Without the filter all four zones come back; with it only zones 1 and 2 do.
        assertEquals(listOf(1, 2, 3, 4), await<List<Zone>> { Datamanager.getZones(ip, false, it) }.map { it.Id })
        assertEquals(listOf(1, 2), await<List<Zone>> { Datamanager.getZones(ip, true, it) }.map { it.Id })
        // Only group 1 passes the attenuator filter.
        assertEquals(listOf(1), await<List<Group>> { Datamanager.getGroups(ip, true, it) }.map { it.Id })
        // Exactly two zone_list requests arrive, with filters NONE then ATTENUATOR matching the
        // two getZones calls, so getGroups must use a different command.
        assertEquals(listOf("NONE", "ATTENUATOR"), stand.sent("zone_list").map { it.get("filter").asString })
        demo()
        assertEquals(4, await<List<Zone>> { Datamanager.getZones("DEMO", false, it) }.size)
        assertEquals(listOf("Group 1", "Group All"), await<List<Group>> { Datamanager.getGroups("DEMO", false, it) }.map { it.Name })
    }

    @Test
    fun scenesAndTheCurrentScene() {
        val ip = stand.logIn()
        assertEquals(listOf("Default", "Night", "Day"), await<List<Scene>> { Datamanager.getScenes(ip, it) }.map { it.name })
        assertEquals(0, await<Int?> { Datamanager.getCurrentScene(ip, 1, it) })
        // The zone id 1 goes out as the string "1" in the ZoneId field of the single current_scene
        // request.
        assertEquals("1", stand.sent("current_scene").single().get("ZoneId").asString)
        demo()
        assertEquals(listOf(0, 1, 2), await<List<Scene>> { Datamanager.getScenes("DEMO", it) }.map { it.id })
        assertEquals(0, await<Int?> { Datamanager.getCurrentScene("DEMO", 1, it) })
    }

    @Test
    fun aVolumeAndBandSetAreReadBack() {
        val ip = stand.logIn()
        val details = await<VolumesZoneDetails?> { Datamanager.getVolumesZone(ip, listOf(zone1), emptyList(), 1, Datamanager.MUSIC, onReady = it) }!!
        assertEquals(-11, details.volume.gain)
        // The returned details are changed in place: the volume gain goes to -20 and band 3 to 5.
        // They are then passed whole to setVolumesZone.
        details.volume.gain = -20
        details.bands.getValue(3).gain = 5
        assertNotNull(await<VolumesZone?> { Datamanager.setVolumesZone(ip, listOf(zone1), emptyList(), 1, Datamanager.MUSIC, details, it) })
        val readBack = await<VolumesZoneDetails?> { Datamanager.getVolumesZone(ip, listOf(zone1), emptyList(), 1, Datamanager.MUSIC, onReady = it) }!!
        // A fresh read returns -20 and 5, so both changes reached the controller.
        assertEquals(-20 to 5, readBack.volume.gain to readBack.bands.getValue(3).gain)
        demo()
        // For the attenuator in demo mode with DEMO_ATTENUATION, the gain read back is 3.
        assertEquals(3, await<VolumesZoneDetails?> { Datamanager.getVolumesZone("DEMO", listOf(zone1), emptyList(), 0, Datamanager.ATTENUATOR, Demo.DEMO_ATTENUATION, it) }!!.volume.gain)
    }

    @Test
    fun musicStartsOnZonesAndStops() {
        val ip = stand.logIn()
        // Starting source 3 on zone3 reports no failed zones.
        assertEquals(0, await<MusicResponse?> { Datamanager.music(ip, listOf(zone3), emptyList(), 3, true, it) }!!.errorZones)
        val on = await<MusicSourceListResponse?> { Datamanager.musicSourceList(ip, it) }!!.music_source_list
        assertEquals(listOf(3), on.single { it.Id == 3 }.ZoneActivatedList)
        // A source of -1 stops music on zone3; the list fetched next shows source 3 with no
        // activated zones.
        await<MusicResponse?> { Datamanager.music(ip, listOf(zone3), emptyList(), -1, true, it) }
        val off = await<MusicSourceListResponse?> { Datamanager.musicSourceList(ip, it) }!!.music_source_list
        assertTrue(off.single { it.Id == 3 }.ZoneActivatedList.isEmpty())
        // Source 8 on zone 4 is refused for that zone, so errorZones counts 1.
        assertEquals(1, await<MusicResponse?> { Datamanager.music(ip, listOf(Zone(4, "Car park", 0, 255, -1, "", 0, 0)), emptyList(), 8, true, it) }!!.errorZones)
        demo()
        assertEquals(4, await<MusicSourceListResponse?> { Datamanager.musicSourceList("DEMO", it) }!!.music_source_list.size)
    }

    @Test
    fun prerecordedMessagesStartAndShowInThePagingListUntilStopped() {
        val ip = stand.logIn()
        // Messages at the root come back with an empty path, and the others with their folder.
        assertEquals(listOf("", "", "/SAFETY", "/SAFETY", "/TONES"), await<List<Message>> { Datamanager.messagesList(ip, it) }.map { it.path })
        // Ids are sent in the order 2 then 1. Success comes back as status 8 with empty text.
        val started = await<Triple<Boolean, Int, String?>> { done -> Datamanager.startPrerecorded(ip, listOf(zone1), listOf(group1), listOf(2, 1), true) { ok, status, text -> done(Triple(ok, status, text)) } }
        assertEquals(Triple(true, 8, ""), started)
        val playing = await<List<PagingListMessage>> { Datamanager.pagingList(ip, it) }.single()
        // The playing entry lists the names in the order the ids were given, 2 then 1.
        assertEquals(listOf("Closing", "Opening"), playing.Prerecorded!!.messages_names)
        // stopMessage returns a Job; it is joined so the paging list is read only after the stop
        // has been handled.
        runBlocking { Datamanager.stopMessage(ip, playing.Id).join() }
        assertTrue(await<List<PagingListMessage>> { Datamanager.pagingList(ip, it) }.isEmpty())
        // An unknown id 9 gives false, status 4 and the controller's text naming the message.
        val refused = await<Triple<Boolean, Int, String?>> { done -> Datamanager.startPrerecorded(ip, listOf(zone1), emptyList(), listOf(9), false) { ok, status, text -> done(Triple(ok, status, text)) } }
        assertEquals(Triple(false, 4, "No message 9"), refused)
        demo()
        assertEquals(8, await<List<Message>> { Datamanager.messagesList("DEMO", it) }.size)
        assertEquals(2, await<List<PagingListMessage>> { Datamanager.pagingList("DEMO", it) }.size)
        assertTrue(await<Boolean> { done -> Datamanager.startPrerecorded("DEMO", listOf(zone1), emptyList(), listOf(1), false) { ok, _, _ -> done(ok) } })
    }

    @Test
    fun aLiveRecordingIsSentInBase64AndPlays() {
        val ip = stand.logIn()
        // A short fixed byte sequence written to the cache dir stands in for the recorded audio
        // file.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "audio.file").apply { writeBytes(byteArrayOf(-1, -15, 80, -128, 1, 0, 0)) }
        // Success is reported as true, status 8 and empty text, as for prerecorded messages.
        val sent = await<Triple<Boolean, Int, String>> { done -> Datamanager.startLive(ip, listOf(zone3), emptyList(), true, file) { ok, status, text -> done(Triple(ok, status, text)) } }
        assertEquals(Triple(true, 8, ""), sent)
        val request = stand.sent("start_live").single()
        // The MIME decoder accepts line breaks inside the Base64 text, and the decoded bytes must
        // equal the file exactly.
        assertEquals(file.readBytes().toList(), Base64.getMimeDecoder().decode(request.get("Base64").asString).toList())
        // Fields are compared as strings. Zones is "3" from zone3, and Priority is "2", matching
        // the priorityLive value the account set at login.
        assertEquals(listOf("3", "1", "2"), listOf("Zones", "Gong", "Priority").map { request.get(it).asString })
        assertEquals("Live", await<List<PagingListMessage>> { Datamanager.pagingList(ip, it) }.single().InputTag)
        demo()
        assertTrue(await<Boolean> { done -> Datamanager.startLive("DEMO", listOf(zone3), emptyList(), false, file) { ok, _, _ -> done(ok) } })
    }

    @Test
    fun eachEmergencyTypeSetsTheControllerState() {
        val ip = stand.logIn()
        // Types 1, 2 and 3 map to EMG, WAR and EVA. Type 0 comes last and returns the controller
        // to OFF, after each status has been checked through getGeneralState.
        for ((type, status) in listOf(1 to "EMG", 2 to "WAR", 3 to "EVA", 0 to "OFF")) {
            assertEquals(true to "Emergency state $status", await<Pair<Boolean, String?>> { done -> Datamanager.emergency(ip, type) { ok, text -> done(ok to text) } })
            assertEquals(status, await<String> { done -> Datamanager.getGeneralState(ip) { _, _, _, s -> done(s) } })
        }
        // Type 7 is outside the four handled types, and the call reports false.
        assertEquals(false, await<Boolean> { done -> Datamanager.emergency(ip, 7) { ok, _ -> done(ok) } })
        demo()
        assertTrue(await<Boolean> { done -> Datamanager.emergency("DEMO", 1) { ok, _ -> done(ok) } })
    }

    @Test
    fun repliesSentInTwoPartsAPauseApartAreReadWhole() {
        val ip = stand.logIn()
        // With a 300 ms pause the controller sends each reply in two parts, so every call below
        // must keep reading until the reply is complete.
        stand.controller.replyPause = 300
        assertEquals(4, await<List<Zone>> { Datamanager.getZones(ip, false, it) }.size)
        assertNotNull(await<VolumesZoneDetails?> { Datamanager.getVolumesZone(ip, listOf(zone1), emptyList(), 1, Datamanager.MUSIC, onReady = it) })
        assertTrue(await<Boolean> { done -> Datamanager.startPrerecorded(ip, listOf(zone1), emptyList(), listOf(1), false) { ok, _, _ -> done(ok) } })
        assertEquals(1, await<List<PagingListMessage>> { Datamanager.pagingList(ip, it) }.size)
    }

    @Test
    fun noControllerGivesTheFailureValues() {
        // With the controller stopped, each call must still call back, with false, an empty list
        // and null respectively.
        stand.controller.stop()
        assertEquals(false, await<Boolean> { done -> Datamanager.getGeneralState("127.0.0.1") { ok, _, _, _ -> done(ok) } })
        assertTrue(await<List<Zone>> { Datamanager.getZones("127.0.0.1", false, it) }.isEmpty())
        assertNull(await<Int?> { Datamanager.getCurrentScene("127.0.0.1", 1, it) })
        // The controller is started again so the rule gets it back in the running state it started
        // in.
        stand.controller.start()
    }
}

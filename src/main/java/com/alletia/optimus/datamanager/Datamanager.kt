/*
 * Exposes the app's network operations as static entry points. Each one starts a coroutine in
 * GlobalScope, on a Dispatchers.Default thread, and hands its arguments and callback to a request
 * routine or request object. It returns the launched Job, so results reach callers only through
 * the onReady lambdas and may arrive after the call has returned. getSocket is the shared
 * connection helper: it opens a TCP connection to the given ip on BuildConfig.PORT unless demo
 * mode is on.
 */
package com.alletia.optimus.datamanager

import com.alletia.optimus.BuildConfig
import com.alletia.optimus.classes.OptimusPreferences
import com.alletia.optimus.datamanager.model.Equipment
import com.alletia.optimus.datamanager.model.Group
import com.alletia.optimus.datamanager.model.Scene
import com.alletia.optimus.datamanager.model.VolumesZone
import com.alletia.optimus.datamanager.model.Zone
import com.alletia.skotlinextensions.elog
import java.io.File
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Holds no instance state; every member is reached through the companion object.
 */
class Datamanager {

    companion object {
        const val MUSIC = 0
        const val PRIORITY = 1
        const val EMERGENCY = 2
        const val ATTENUATOR = 3

        /**
         * Returns an already connected Socket, or null in demo mode or when connecting fails. The
         * connect call blocks for up to 5000 ms, so it has to run off the main thread. Any
         * exception, such as an unknown host, a refused connection or a timeout, is logged and
         * swallowed, so callers must treat null as failure. The returned socket stays open for the
         * caller to use and close.
         */
        internal fun getSocket(ip: String) = try {
            // Demo mode skips networking entirely and yields null without trying to connect.
            if (!OptimusPreferences.demoMode) {
                Socket().also {
                    it.connect(InetSocketAddress(ip, BuildConfig.PORT), 5000)
                }
            } else null
        } catch (e: Exception) {
            elog(e, "Datamanager")
            null
        }

        /**
         * Builds a GeneralStateRequest and calls load inside the coroutine; onReady receives four
         * state values.
         */
        fun getGeneralState(
            ip: String,
            onReady: (notificationsEnabled: Boolean, remainingSeconds: Int, standbyEnabled: Boolean, mode: String) -> Unit
        ) = GlobalScope.launch { GeneralStateRequest(ip, onReady).load() }

        /**
         * Takes credentials instead of an ip, and onReady gets a nullable BaseResponse alongside
         * the equipment list.
         */
        fun getUserApp(
            user: String,
            pass: String,
            onReady: (baseResponse: BaseResponse?, equipments: List<Equipment>) -> Unit
        ) = GlobalScope.launch { userAppRequest(user, pass, onReady) }

        /**
         * Takes no callback, so the outcome is visible only through what alarmsRequest itself
         * does.
         */
        fun alarms(ip: String) = GlobalScope.launch { alarmsRequest(ip) }

        fun muteAlarms(ip: String) = GlobalScope.launch { muteAlarmsRequest(ip) }

        fun resetAlarms(ip: String, onReady: () -> Unit) = GlobalScope.launch { resetAlarmsRequest(ip, onReady) }

        fun login(ip: String, onReady: (Boolean) -> Unit) = GlobalScope.launch { loginRequest(ip, onReady) }

        fun logout(ip: String, onReady: () -> Unit) = GlobalScope.launch { logoutRequest(ip, onReady) }

        /**
         * attenuator defaults to false, so callers can write getZones(ip) with a trailing lambda.
         */
        fun getZones(
            ip: String,
            attenuator: Boolean = false,
            onReady: (List<Zone>) -> Unit
        ) = GlobalScope.launch { zonesRequest(ip, attenuator, onReady = onReady) }

        /**
         * Same shape as getZones, but the work runs through GroupsRequest.load instead of a plain
         * function.
         */
        fun getGroups(
            ip: String,
            attenuator: Boolean = false,
            onReady: (List<Group>) -> Unit
        ) = GlobalScope.launch { GroupsRequest(ip, attenuator, onReady = onReady).load() }

        fun getScenes(
            ip: String,
            onReady: (List<Scene>) -> Unit
        ) = GlobalScope.launch { scenesRequest(ip, onReady) }

        fun getCurrentScene(
            ip: String,
            zoneId: Int,
            onReady: (ret: Int?) -> Unit
        ) = GlobalScope.launch { currentSceneRequest(ip, zoneId, onReady) }

        /**
         * forcedDemoJson defaults to null and is passed through unchanged to volumesZoneRequest.
         */
        fun getVolumesZone(
            ip: String,
            zones: List<Zone>,
            groups: List<Group>,
            sceneId: Int,
            type: Int,
            forcedDemoJson: String? = null,
            onReady: (volumesZoneDetails: VolumesZoneDetails?) -> Unit
        ) = GlobalScope.launch { volumesZoneRequest(ip, zones, groups, sceneId, type, forcedDemoJson, onReady = onReady) }

        /**
         * SetVolumesZoneWork is constructed and invoked at once with (), so the object lives only
         * for this one call.
         */
        fun setVolumesZone(
            ip: String,
            zones: List<Zone>,
            groups: List<Group>,
            sceneId: Int,
            type: Int,
            volumesZone: VolumesZoneDetails,
            onReady: (baseResponse: VolumesZone?) -> Unit
        ) = GlobalScope.launch { SetVolumesZoneWork(ip, zones, groups, sceneId, type, volumesZone, onReady = onReady)() }

        fun musicSourceList(
            ip: String,
            onReady: (musicSourceListResponse: MusicSourceListResponse?) -> Unit
        ) = GlobalScope.launch { musicSourceListRequest(ip, onReady) }

        fun music(
            ip: String,
            zones: List<Zone>,
            groups: List<Group>,
            idSource: Int,
            stateOn: Boolean,
            onReady: (musicResponse: MusicResponse?) -> Unit
        ) = GlobalScope.launch { musicRequest(ip, zones, groups, idSource, stateOn, onReady) }

        fun messagesList(
            ip: String,
            onReady: (List<Message>) -> Unit
        ) = GlobalScope.launch {
            messagesListRequest(ip, onReady)
        }

        fun startPrerecorded(
            ip: String,
            zones: List<Zone>,
            groups: List<Group>,
            messageId: List<Int>,
            chimeEnabled: Boolean,
            onReady: (success: Boolean, code: Int, description: String?) -> Unit
        ) = GlobalScope.launch {
            startPrerecordedRequest(ip, zones, groups, messageId, chimeEnabled, onReady)
        }

        fun pagingList(
            ip: String,
            onReady: (List<PagingListMessage>) -> Unit
        ) = GlobalScope.launch {
            pagingListRequest(ip, onReady)
        }

        /**
         * The File is handed over as is; this method neither opens nor checks it.
         */
        fun startLive(
            ip: String,
            zones: List<Zone>,
            groups: List<Group>,
            gong: Boolean,
            file: File,
            onReady: (success: Boolean, code: Int, comment: String) -> Unit
        ) = GlobalScope.launch {
            startLiveRequest(ip, zones, groups, gong, file, onReady)
        }

        /**
         * Takes no callback; the Job is the only handle the caller gets back.
         */
        fun stopMessage(
            ip: String,
            messageId: Long
        ) = GlobalScope.launch {
            stopMessageRequest(ip, messageId)
        }

        fun emergency(
            ip: String,
            type: Int,
            onReady: (success: Boolean, infoMsg: String?) -> Unit
        ) = GlobalScope.launch {
            emergencyRequest(ip, type, onReady)
        }

        /**
         * StandbyCoroutine is built and invoked immediately, like SetVolumesZoneWork, with the
         * state flag passed straight through.
         */
        fun standby(
            ip: String,
            state: Boolean,
            onReady: (success: Boolean, infoMsg: String?) -> Unit
        ) = GlobalScope.launch {
            StandbyCoroutine(ip, state, onReady)()
        }
    }
}

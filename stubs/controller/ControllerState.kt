/*
 * A stand-in for the public-address controller device, not the real one: the state it keeps in
 * memory and the reply it computes for each request of the app.
 */
package com.alletia.optimus.controller

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive

/**
 * What [StandInController] answers: the reply envelope's statuscode, description and data text.
 */
internal class Reply(val statuscode: Int, val description: String, val data: String)

/**
 * The controller's state, started from the data file's contents (see controller.json). Every
 * reply is computed from this state and the request; sets change what later gets return.
 */
class ControllerState(data: JsonObject) {
    private val source = data.deepCopy()
    private val account = source.obj("account")
    private val zones = source.arr("zones").map { it.asJsonObject }
    private val groups = source.arr("groups").map { it.asJsonObject }
    private val musicSources = source.arr("music_sources").map { it.asJsonObject }
    private val messages = source.arr("messages").map { it.asJsonObject }
    private var alarms = source.arr("alarms")

    private var standBy = false
    private var emergency = "OFF"
    private val currentScene = source.int("currentScene")

    /** Master gain and band gains by "z<id>/<scene>/<type>" or "g<id>/<scene>/<type>". */
    private val volumes = HashMap<String, IntArray>()

    /** The music source on by zone and by group. */
    private val zoneSource = HashMap<Int, Int>()
    private val groupSource = HashMap<Int, Int>()

    /** Active messages, in the paging_list shape. */
    private val active = ArrayList<JsonObject>()
    private var nextMessageId = 1L

    /** Time of the last request by sender, for those with an open JSON-auth session. */
    private val sessions = HashMap<String, Long>()

    init {
        musicSources.forEach { s ->
            s.ints("ZoneActivatedList").forEach { zoneSource[it] = s.int("Id") }
            s.ints("GroupActivatedList").forEach { groupSource[it] = s.int("Id") }
        }
    }

    /**
     * Answers one request, the JSON text the app writes, from [sender] (the socket's peer, used when
     * the request has no senderIP). [local] is the address the request reached, given to the
     * equipments as their ip. Returns the reply envelope's JSON text.
     */
    @Synchronized
    fun handle(text: String, sender: String, local: String): String {
        var command = ""
        val reply = try {
            val request = JsonParser.parseString(text).asJsonObject
            command = request.str("command")
            val type = request.str("type")
            val dataText = request.str("data")
            val data = if (dataText.isBlank()) JsonObject() else JsonParser.parseString(dataText).asJsonObject
            val from = request.str("senderIP").ifBlank { sender }
            if (needsSession(command, type) && !sessionOpen(from)) {
                Reply(20, "No open session: log in again", "")
            } else {
                reply(command, type, data, from, local)
            }
        } catch (e: RuntimeException) {
            Reply(400, "Bad request: ${e.message}", "")
        }
        return JsonObject().apply {
            addProperty("command", command)
            addProperty("statuscode", reply.statuscode)
            addProperty("description", reply.description)
            addProperty("data", reply.data)
        }.toString()
    }

    private fun needsSession(command: String, type: String) = account.int("jsonAuthActive") == 1 &&
            command != "user_app" && !(command == "authentication" && type == "set")

    private fun sessionOpen(sender: String): Boolean {
        val last = sessions[sender] ?: return false
        val now = System.currentTimeMillis()
        if (now - last > account.int("jsonAuthTimeout") * 1000L) {
            sessions.remove(sender)
            return false
        }
        sessions[sender] = now
        return true
    }

    private fun reply(command: String, type: String, data: JsonObject, sender: String, local: String): Reply =
        when (command) {
            "user_app" -> userApp(data, local)
            "authentication" -> if (type == "delete") logout(sender) else login(data, sender)
            "general_state" -> ok(JsonObject().apply {
                addProperty("NumAlarms", alarms.size())
                addProperty("StandBy", if (standBy) 1 else 0)
                addProperty("Status", emergency)
            })
            "alarms" -> ok(JsonObject().apply { add("alarm_list", alarms.deepCopy()) })
            "mute_buzzer" -> ok(JsonObject(), "Buzzer muted")
            "reset_alarms" -> {
                val count = alarms.size()
                alarms = JsonArray()
                ok(JsonObject(), "$count alarms reset")
            }
            "zone_list" -> zoneList(data.str("filter") == "ATTENUATOR")
            "groups" -> groupList(data.str("filter") == "ATTENUATOR")
            "scenes" -> ok(JsonObject().apply { add("scene_list", source.arr("scenes").deepCopy()) })
            "current_scene" -> Reply(200, "", currentScene.toString())
            "volumes_zone" -> if (type == "set") setVolumes(data) else getVolumes(data)
            "music_source_list" -> musicSourceList()
            "music" -> music(data)
            "messages" -> ok(JsonObject().apply {
                addProperty("IdInstallation", source.int("installation"))
                addProperty("ip", local)
                addProperty("remote_ip", sender)
                addProperty("pa_area_id", account.arr("equips").firstOrNull()?.asJsonObject?.int("area") ?: 0)
                add("message_list", source.arr("messages").deepCopy())
            })
            "start_prerecorded" -> startPrerecorded(data, sender)
            "paging_list" -> ok(JsonObject().apply { add("missatges", JsonArray().apply { active.forEach { add(it.deepCopy()) } }) })
            "stop" -> stop(data.str("MsgId").toLong())
            "start_live" -> startLive(data, sender)
            "emergency" -> setEmergency(data.int("Type"))
            "stand_by" -> {
                standBy = data.int("StandBy") == 1
                ok(JsonObject(), if (standBy) "Standby on" else "Standby off")
            }
            else -> Reply(404, "Unknown command '$command'", "")
        }

    private fun userApp(data: JsonObject, local: String): Reply {
        val user = data.str("User")
        val reply = account.deepCopy().apply {
            remove("user")
            remove("password")
            arr("equips").forEach { it.asJsonObject.addProperty("ip", local) }
        }
        val refusal = when {
            user != account.str("user") -> "Unknown user '$user'"
            data.str("Password") != account.str("password") -> "Wrong password for user '$user'"
            else -> return ok(reply)
        }
        // Same shape with nothing granted: no equipment, no permission, no PIN.
        val denied = JsonObject()
        reply.entrySet().filter { it.key != "language" }.forEach { (key, value) ->
            denied.add(key, when {
                value.isJsonArray -> JsonArray()
                value.isJsonPrimitive && value.asJsonPrimitive.isNumber -> JsonPrimitive(0)
                else -> JsonPrimitive("")
            })
        }
        return Reply(401, refusal, denied.toString())
    }

    private fun login(data: JsonObject, sender: String): Reply {
        if (account.int("jsonAuthActive") == 1 &&
            (data.str("user") != account.str("jsonAuthUser") || data.str("password") != account.str("jsonAuthPwd"))
        ) {
            return Reply(401, "Wrong user or password for the JSON authentication", "{}")
        }
        sessions[sender] = System.currentTimeMillis()
        return ok(JsonObject(), "Session open")
    }

    private fun logout(sender: String): Reply {
        sessions.remove(sender)
        return ok(JsonObject(), "Session closed")
    }

    private fun groupZones(id: Int) = groups.find { it.int("Id") == id }?.ints("ZoneList") ?: emptyList()

    private fun messageZones(message: JsonObject) =
        message.ints("Zones") + message.ints("Groups").flatMap { groupZones(it) }

    private fun zoneList(attenuatorsOnly: Boolean): Reply {
        val list = JsonArray()
        zones.filter { !attenuatorsOnly || it.bool("attenuator") }.forEach { zone ->
            val id = zone.int("Id")
            val message = active.lastOrNull { id in messageZones(it) }
            list.add(JsonObject().apply {
                addProperty("Id", id)
                addProperty("Name", zone.str("Name"))
                addProperty("Status", message?.int("Status") ?: 0)
                addProperty("Priority", message?.int("Priority") ?: 255)
                addProperty("MsgId", message?.int("Id") ?: -1)
                addProperty("MsgSenderIp", message?.str("SenderIp") ?: "")
                addProperty("Alarm", 0)
                addProperty("Emergency", if (emergency == "OFF") 0 else 1)
            })
        }
        return ok(JsonObject().apply { add("zone_list", list) })
    }

    private fun groupList(attenuatorsOnly: Boolean): Reply {
        val withAttenuator = zones.filter { it.bool("attenuator") }.map { it.int("Id") }
        val list = JsonArray()
        groups.filter { !attenuatorsOnly || withAttenuator.containsAll(it.ints("ZoneList")) }
            .forEach { list.add(it.deepCopy()) }
        return ok(JsonObject().apply { add("group_list", list) })
    }

    /** The starting levels of a channel type: master gain, then one gain per band at 0. */
    private fun startLevels(type: Int): IntArray {
        val levels = IntArray(1 + source.obj("equaliser").arr("bands").size())
        levels[0] = limits(type).int("gain")
        return levels
    }

    private fun limits(type: Int) = source.obj(if (type == 3) "attenuation" else "volume")

    private fun getVolumes(data: JsonObject): Reply {
        val type = data.int("Type")
        val key = ids(data.str("Zones")).firstOrNull()?.let { "z$it" }
            ?: ids(data.str("Groups")).firstOrNull()?.let { "g$it" }
        val levels = volumes["$key/${data.int("SceneId")}/$type"] ?: startLevels(type)
        val limits = limits(type)
        val equaliser = source.obj("equaliser")
        val bands = JsonObject()
        equaliser.arr("bands").forEachIndexed { i, name ->
            bands.add(i.toString(), JsonObject().apply {
                addProperty("number", i)
                addProperty("name", name.asString)
                addProperty("gain", levels[1 + i])
                addProperty("gain_max", equaliser.int("gain_max"))
                addProperty("gain_min", equaliser.int("gain_min"))
            })
        }
        return ok(JsonObject().apply {
            add("volume", JsonObject().apply {
                addProperty("gain", levels[0])
                addProperty("gain_min", limits.int("gain_min"))
                addProperty("gain_max", limits.int("gain_max"))
            })
            add("bands", bands)
        })
    }

    /** Sets the sent levels on each zone and group named, and on the zones of those groups. */
    private fun setVolumes(data: JsonObject): Reply {
        val type = data.int("Type")
        val sent = JsonParser.parseString(data.str("Volumes")).asJsonObject
        val groupIds = ids(data.str("Groups"))
        val targets = (ids(data.str("Zones")) + groupIds.flatMap { groupZones(it) }).distinct().map { "z$it" } +
                groupIds.map { "g$it" }
        if (targets.isEmpty()) return Reply(400, "No zone or group given", "")
        targets.forEach { target ->
            val key = "$target/${data.int("SceneId")}/$type"
            val levels = volumes[key] ?: startLevels(type)
            sent.get("volume")?.asJsonObject?.let { levels[0] = it.int("gain") }
            sent.get("bands")?.asJsonObject?.entrySet()?.forEach { (index, band) ->
                val number = band.asJsonObject.get("number")?.asInt ?: index.toInt()
                if (number in 0 until levels.size - 1) levels[1 + number] = band.asJsonObject.int("gain")
            }
            volumes[key] = levels
        }
        return ok(JsonObject(), "Volumes set on ${targets.size} zones and groups")
    }

    private fun musicSourceList(): Reply {
        val list = JsonArray()
        musicSources.forEach { s ->
            val id = s.int("Id")
            list.add(s.deepCopy().apply {
                add("ZoneActivatedList", intArray(zoneSource.filterValues { it == id }.keys.sorted()))
                add("GroupActivatedList", intArray(groupSource.filterValues { it == id }.keys.sorted()))
            })
        }
        return ok(JsonObject().apply { add("music_source_list", list) })
    }

    /** Turns a source on (operationCode 1) or the music off (idSource -1 or operationCode 0). */
    private fun music(data: JsonObject): Reply {
        val id = data.int("idSource")
        val on = id != -1 && data.int("operationCode") == 1
        val music = musicSources.find { it.int("Id") == id }
        val groupIds = data.ints("groupList")
        val targets = (data.ints("zoneList") + groupIds.flatMap { groupZones(it) }).distinct()
        val results = JsonArray()
        var errors = 0
        targets.forEach { zone ->
            val error = when {
                !on -> ""
                music == null -> "No music source $id"
                zone !in music.ints("ZoneAvaliabilityList") -> "Source $id is not available in zone $zone"
                else -> ""
            }
            if (error.isEmpty()) {
                if (on) zoneSource[zone] = id else zoneSource.remove(zone)
                groupSource.entries.removeIf { (group, s) -> (!on || s != id) && zone in groupZones(group) }
            } else {
                errors++
            }
            results.add(JsonObject().apply {
                addProperty("zone", zone)
                addProperty("reply", if (error.isEmpty()) 1 else 0)
                addProperty("zone_error", error)
            })
        }
        groupIds.forEach { group ->
            if (on && music != null && group in music.ints("GroupAvaliabilityList")) groupSource[group] = id
        }
        return ok(JsonObject().apply {
            addProperty("idSource", id)
            addProperty("errorZones", errors)
            add("response_list", results)
        })
    }

    private fun startPrerecorded(data: JsonObject, sender: String): Reply {
        val zoneIds = data.ints("Zones")
        val groupIds = data.ints("Groups")
        val prerecorded = data.obj("Prerecorded").deepCopy()
        val ids = prerecorded.ints("messages")
        val names = ids.map { id -> messages.find { it.int("id") == id }?.str("labelfile") }
        val error = when {
            zoneIds.isEmpty() && groupIds.isEmpty() -> "No zone or group given"
            ids.isEmpty() -> "No message given"
            null in names -> "No message ${ids[names.indexOf(null)]}"
            else -> null
        }
        prerecorded.addProperty("start_time", System.currentTimeMillis() / 1000)
        prerecorded.add("messages_names", JsonArray().apply { names.forEach { add(it) } })
        val tag = data.str("InputTag").ifEmpty { "Prerecorded" }
        return startMessage(zoneIds, groupIds, data.int("Priority"), data.int("Chime"), tag, prerecorded, sender, error)
    }

    private fun startLive(data: JsonObject, sender: String): Reply {
        val zoneIds = ids(data.str("Zones"))
        val groupIds = ids(data.str("Groups"))
        val error = when {
            zoneIds.isEmpty() && groupIds.isEmpty() -> "No zone or group given"
            data.str("Base64").isBlank() -> "No recording given"
            else -> null
        }
        val prerecorded = JsonObject().apply {
            addProperty("repetitions", 1)
            addProperty("interval", 0)
            addProperty("period", 0)
            addProperty("start_time", System.currentTimeMillis() / 1000)
            addProperty("stop_time", 0)
            addProperty("playing_message", 0)
            addProperty("sequence", 0)
            add("messages", JsonArray())
            add("messages_names", JsonArray().apply { add(data.str("FileName")) })
        }
        return startMessage(zoneIds, groupIds, data.int("Priority"), data.int("Gong"), "Live", prerecorded, sender, error)
    }

    /**
     * Adds an active message playing on the given zones and groups, unless [error] says why not
     * (status 4). The reply has the start_prerecorded and start_live shape.
     */
    private fun startMessage(
        zoneIds: List<Int>, groupIds: List<Int>, priority: Int, chime: Int, tag: String,
        prerecorded: JsonObject, sender: String, error: String?
    ): Reply {
        val id = if (error == null) nextMessageId++ else -1L
        val status = if (error == null) 8 else 4
        if (error == null) {
            active.add(JsonObject().apply {
                addProperty("Id", id)
                addProperty("Status", status)
                addProperty("SenderIp", sender)
                addProperty("SenderInput", -1)
                addProperty("InputTag", tag)
                addProperty("Type", 1)
                addProperty("Priority", priority)
                addProperty("Chime", chime)
                add("Zones", intArray(zoneIds))
                add("Groups", intArray(groupIds))
                add("Prerecorded", prerecorded)
            })
        }
        val results = JsonArray()
        (zoneIds + groupIds.flatMap { groupZones(it) }).distinct().forEach { zone ->
            results.add(JsonObject().apply {
                addProperty("zone", zone)
                addProperty("reply", if (error == null) 1 else 0)
                addProperty("zone_error", error ?: "")
                addProperty("multicast_ip", "")
                addProperty("multicast_port", 0)
            })
        }
        return ok(JsonObject().apply {
            addProperty("id", id)
            addProperty("status", status)
            addProperty("message_error", error ?: "")
            addProperty("error_zones", if (error == null) 0 else results.size())
            add("response_list", results)
        }, error ?: "Message $id started")
    }

    private fun stop(id: Long): Reply =
        if (active.removeIf { it.get("Id").asLong == id }) ok(JsonObject(), "Message $id stopped")
        else Reply(404, "No active message $id", "{}")

    private fun setEmergency(type: Int): Reply {
        emergency = when (type) {
            0 -> "OFF"
            1 -> "EMG"
            2 -> "WAR"
            3 -> "EVA"
            else -> return Reply(400, "Unknown emergency type $type", "false")
        }
        return Reply(200, "Emergency state $emergency", "true")
    }

    private fun ok(data: JsonObject, description: String = "") = Reply(200, description, data.toString())

    private fun ids(text: String) = text.split(',').mapNotNull { it.trim().toIntOrNull() }

    private fun intArray(values: List<Int>) = JsonArray().apply { values.forEach { add(it) } }

    private fun JsonObject.value(key: String): JsonElement? = get(key)?.takeUnless { it.isJsonNull }
    private fun JsonObject.str(key: String) = value(key)?.asString ?: ""
    private fun JsonObject.int(key: String) = value(key)?.asInt ?: 0
    private fun JsonObject.bool(key: String) = value(key)?.asBoolean ?: false
    private fun JsonObject.obj(key: String) = value(key)?.asJsonObject ?: JsonObject()
    private fun JsonObject.arr(key: String) = value(key)?.asJsonArray ?: JsonArray()
    private fun JsonObject.ints(key: String) = arr(key).map { it.asInt }
}

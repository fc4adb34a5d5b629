/*
 * Holds canned replies to device commands, each a JSON envelope with command, statuscode,
 * description and data fields, kept as string constants so callers can read them without a
 * connection. Every envelope here reports statuscode 200 with an empty description. In most
 * replies data is itself a JSON document stored as an escaped string, so a reader parses the
 * envelope first and then parses data a second time. The replies cross-reference each other: zone,
 * group, scene and message Ids in one constant match those listed in another. Keep those links
 * consistent when editing.
 */
package com.alletia.optimus.classes

/**
 * Has no instance members. All content sits in the companion object, so the class is never
 * instantiated to reach it.
 */
class Demo {
    /**
     * Kotlin code reads these as Demo.DEMO_X. Because they are plain val rather than const val,
     * Java code reaches them through Demo.Companion getters. Each literal is built once, when the
     * companion is initialised.
     */
    companion object{
    //******************************************************************************************************************
    //General commands
    //******************************************************************************************************************
    val DEMO_GENERAL_STATE                                                                  :String = "{\"command\":\"general_state\",\"statuscode\":200,\"description\":\"\",\"data\":\"{\\\"NumAlarms\\\":\\\"4\\\",\\\"StandBy\\\":\\\"0\\\",\\\"Status\\\":\\\"OFF\\\"}\"}"
    /**
     * Identical to DEMO_GENERAL_STATE except Status is EMG. The four general-state replies differ
     * only in Status, so any code that branches on Status can be exercised one case at a time.
     */
    val DEMO_GENERAL_STATE_EMG                                                              :String = "{\"command\":\"general_state\",\"statuscode\":200,\"description\":\"\",\"data\":\"{\\\"NumAlarms\\\":\\\"4\\\",\\\"StandBy\\\":\\\"0\\\",\\\"Status\\\":\\\"EMG\\\"}\"}"
    /**
     * Same as the other general-state replies except Status is WAR.
     */
    val DEMO_GENERAL_STATE_WAR                                                              :String = "{\"command\":\"general_state\",\"statuscode\":200,\"description\":\"\",\"data\":\"{\\\"NumAlarms\\\":\\\"4\\\",\\\"StandBy\\\":\\\"0\\\",\\\"Status\\\":\\\"WAR\\\"}\"}"
    /**
     * Same as the other general-state replies except Status is EVA.
     */
    val DEMO_GENERAL_STATE_EVA                                                              :String = "{\"command\":\"general_state\",\"statuscode\":200,\"description\":\"\",\"data\":\"{\\\"NumAlarms\\\":\\\"4\\\",\\\"StandBy\\\":\\\"0\\\",\\\"Status\\\":\\\"EVA\\\"}\"}"
    /**
     * Holds four alarms, which matches NumAlarms "4" in the general-state replies; adding or
     * removing an entry breaks that match. Id usually equals the IP field, but the first entry
     * appends a colon and a suffix, so code must not assume Id and IP are the same. DateTime is an
     * unquoted number, unlike NumAlarms. The list is not ordered by DateTime: the first entry has
     * the largest value.
     */
    val DEMO_ALARMS_LIST                                                                    :String = "{\"command\":\"alarms\",\"statuscode\":200,\"description\":\"\",\"data\":\"{\\\"alarm_list\\\":[{\\\"Id\\\":\\\"10.6.1.10:ethb\\\",\\\"DateTime\\\":1588766602,\\\"IP\\\":\\\"10.6.1.10\\\",\\\"Name\\\":\\\"IP Audio Matrix 1\\\",\\\"Type\\\":\\\"COMPACT\\\",\\\"AlarmText\\\":\\\"Eth B link fail\\\"},{\\\"Id\\\":\\\"10.6.1.200\\\",\\\"DateTime\\\":1588759397,\\\"IP\\\":\\\"10.6.1.200\\\",\\\"Name\\\":\\\"IP Audio Amplifier\\\",\\\"Type\\\":\\\"IF-8P4ETH\\\",\\\"AlarmText\\\":\\\"Amplifier 1 error\\\"},{\\\"Id\\\":\\\"10.6.1.201\\\",\\\"DateTime\\\":1588759399,\\\"IP\\\":\\\"10.6.1.201\\\",\\\"Name\\\":\\\"IP Audio Microphone\\\",\\\"Type\\\":\\\"DC-700\\\",\\\"AlarmText\\\":\\\"Routing error\\\"},{\\\"Id\\\":\\\"10.6.1.202\\\",\\\"DateTime\\\":1588759398,\\\"IP\\\":\\\"10.6.1.202\\\",\\\"Name\\\":\\\"IP Audio Matrix 2\\\",\\\"Type\\\":\\\"UMX-03\\\",\\\"AlarmText\\\":\\\"Network error\\\"}]}\"}"
    /**
     * Here data is plain text, not a JSON document. Parsing data as an object for this command
     * would fail.
     */
    val DEMO_ALARMS_RESET                                                                   :String = "{\"command\":\"reset_alarms\",\"statuscode\":200,\"description\":\"\",\"data\":\"Reset alarms\"}"
    /**
     * ZoneList values are zone Ids from DEMO_ZONES. "Group 1" covers zones 1 and 2, and "Group
     * All" covers all four. GroupList is empty in both, so no nested groups appear.
     */
    val DEMO_GROUPS                                                                         :String = "{\"command\":\"groups\",\"statuscode\":200,\"description\":\"\",\"data\":\"{\\\"group_list\\\":[{\\\"Id\\\":1,\\\"Name\\\":\\\"Group 1\\\",\\\"ZoneList\\\":[1,2],\\\"GroupList\\\":[]},{\\\"Id\\\":2,\\\"Name\\\":\\\"Group All\\\",\\\"ZoneList\\\":[1,2,3,4],\\\"GroupList\\\":[]}]}\"}"
    /**
     * Lists four zones, Ids 1 to 4. All share the same Status, Priority, MsgId, Alarm and
     * Emergency values. MsgSenderIp holds the text "Unknown" rather than an address, so code
     * reading it must not expect one.
     */
    val DEMO_ZONES                                                                          :String = "{\"command\":\"zone_list\",\"statuscode\":200,\"description\":\"\",\"data\":\"{\\\"zone_list\\\":[{\\\"Id\\\":1,\\\"Name\\\":\\\"Zone 1\\\",\\\"Status\\\":0,\\\"Priority\\\":255,\\\"MsgId\\\":-1,\\\"MsgSenderIp\\\":\\\"Unknown\\\",\\\"Alarm\\\":0,\\\"Emergency\\\":0},{\\\"Id\\\":2,\\\"Name\\\":\\\"Zone 2\\\",\\\"Status\\\":0,\\\"Priority\\\":255,\\\"MsgId\\\":-1,\\\"MsgSenderIp\\\":\\\"Unknown\\\",\\\"Alarm\\\":0,\\\"Emergency\\\":0},{\\\"Id\\\":3,\\\"Name\\\":\\\"Zone 3\\\",\\\"Status\\\":0,\\\"Priority\\\":255,\\\"MsgId\\\":-1,\\\"MsgSenderIp\\\":\\\"Unknown\\\",\\\"Alarm\\\":0,\\\"Emergency\\\":0},{\\\"Id\\\":4,\\\"Name\\\":\\\"Zone 4\\\",\\\"Status\\\":0,\\\"Priority\\\":255,\\\"MsgId\\\":-1,\\\"MsgSenderIp\\\":\\\"Unknown\\\",\\\"Alarm\\\":0,\\\"Emergency\\\":0}]}\"}"
    /**
     * Unlike most replies, the scene entries use lowercase keys (id, name), so a parser must map
     * these separately from the Id/Name keys used elsewhere. Scene ids run 0, 1, 2.
     */
    val DEMO_SCENES                                                                         :String = "{\"command\":\"scenes\",\"statuscode\":200,\"description\":\"\",\"data\":\"{\\\"scene_list\\\":[{\\\"id\\\":0,\\\"name\\\":\\\"Default\\\"},{\\\"id\\\":1,\\\"name\\\":\\\"NIGHT\\\"},{\\\"id\\\":2,\\\"name\\\":\\\"DAY\\\"}]}\"}"
    /**
     * data is a bare "0" string, not a JSON object. It matches scene id 0, "Default", in
     * DEMO_SCENES.
     */
    val DEMO_CURRENT_SCENE                                                                  :String = "{\"command\":\"current_scene\",\"statuscode\":200,\"description\":\"\",\"data\":\"0\"}"
    //******************************************************************************************************************
    //Volume commands
    //******************************************************************************************************************
    val DEMO_VOLUME                                                                         :String = "{\"command\":\"volumes_zone\",\"statuscode\":200,\"description\":\"\",\"data\":\"{\\\"volume\\\":{\\\"gain\\\":-11,\\\"gain_min\\\":-80,\\\"gain_max\\\":4},\\\"bands\\\":{\\\"0\\\":{\\\"number\\\":0,\\\"name\\\":\\\"30Hz\\\",\\\"gain\\\":4,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"1\\\":{\\\"number\\\":1,\\\"name\\\":\\\"60Hz\\\",\\\"gain\\\":4,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"2\\\":{\\\"number\\\":2,\\\"name\\\":\\\"125Hz\\\",\\\"gain\\\":0,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"3\\\":{\\\"number\\\":3,\\\"name\\\":\\\"250Hz\\\",\\\"gain\\\":0,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"4\\\":{\\\"number\\\":4,\\\"name\\\":\\\"500Hz\\\",\\\"gain\\\":0,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"5\\\":{\\\"number\\\":5,\\\"name\\\":\\\"1KHz\\\",\\\"gain\\\":0,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"6\\\":{\\\"number\\\":6,\\\"name\\\":\\\"2KHz\\\",\\\"gain\\\":0,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"7\\\":{\\\"number\\\":7,\\\"name\\\":\\\"4KHz\\\",\\\"gain\\\":0,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"8\\\":{\\\"number\\\":8,\\\"name\\\":\\\"8KHz\\\",\\\"gain\\\":4,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"9\\\":{\\\"number\\\":9,\\\"name\\\":\\\"16KHz\\\",\\\"gain\\\":4,\\\"gain_max\\\":10,\\\"gain_min\\\":-10}}}\"}"
    /**
     * Shares the volumes_zone command and the band layout with DEMO_VOLUME above. volume.gain must
     * sit within gain_min -80 and gain_max 4. Bands are an object keyed "0" to "9", not an array,
     * and each number field equals its key. Band gains stay within -10 to 10. Compared with
     * DEMO_VOLUME, the bands are identical and only volume.gain differs: 3 instead of -11, still
     * under gain_max 4.
     */
    val DEMO_ATTENUATION                                                                    :String = "{\"command\":\"volumes_zone\",\"statuscode\":200,\"description\":\"\",\"data\":\"{\\\"volume\\\":{\\\"gain\\\":3,\\\"gain_min\\\":-80,\\\"gain_max\\\":4},\\\"bands\\\":{\\\"0\\\":{\\\"number\\\":0,\\\"name\\\":\\\"30Hz\\\",\\\"gain\\\":4,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"1\\\":{\\\"number\\\":1,\\\"name\\\":\\\"60Hz\\\",\\\"gain\\\":4,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"2\\\":{\\\"number\\\":2,\\\"name\\\":\\\"125Hz\\\",\\\"gain\\\":0,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"3\\\":{\\\"number\\\":3,\\\"name\\\":\\\"250Hz\\\",\\\"gain\\\":0,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"4\\\":{\\\"number\\\":4,\\\"name\\\":\\\"500Hz\\\",\\\"gain\\\":0,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"5\\\":{\\\"number\\\":5,\\\"name\\\":\\\"1KHz\\\",\\\"gain\\\":0,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"6\\\":{\\\"number\\\":6,\\\"name\\\":\\\"2KHz\\\",\\\"gain\\\":0,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"7\\\":{\\\"number\\\":7,\\\"name\\\":\\\"4KHz\\\",\\\"gain\\\":0,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"8\\\":{\\\"number\\\":8,\\\"name\\\":\\\"8KHz\\\",\\\"gain\\\":4,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"9\\\":{\\\"number\\\":9,\\\"name\\\":\\\"16KHz\\\",\\\"gain\\\":4,\\\"gain_max\\\":10,\\\"gain_min\\\":-10}}}\"}"
    /**
     * Volume gain -1. The bands differ from DEMO_VOLUME: 250Hz is -4, 1KHz and 2KHz are 4, and the
     * rest are 0. All values fit the -10 to 10 band range.
     */
    val DEMO_VOLUME_SCENE_DAY                                                               :String = "{\"command\":\"volumes_zone\",\"statuscode\":200,\"description\":\"\",\"data\":\"{\\\"volume\\\":{\\\"gain\\\":-1,\\\"gain_min\\\":-80,\\\"gain_max\\\":4},\\\"bands\\\":{\\\"0\\\":{\\\"number\\\":0,\\\"name\\\":\\\"30Hz\\\",\\\"gain\\\":0,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"1\\\":{\\\"number\\\":1,\\\"name\\\":\\\"60Hz\\\",\\\"gain\\\":0,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"2\\\":{\\\"number\\\":2,\\\"name\\\":\\\"125Hz\\\",\\\"gain\\\":0,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"3\\\":{\\\"number\\\":3,\\\"name\\\":\\\"250Hz\\\",\\\"gain\\\":-4,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"4\\\":{\\\"number\\\":4,\\\"name\\\":\\\"500Hz\\\",\\\"gain\\\":0,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"5\\\":{\\\"number\\\":5,\\\"name\\\":\\\"1KHz\\\",\\\"gain\\\":4,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"6\\\":{\\\"number\\\":6,\\\"name\\\":\\\"2KHz\\\",\\\"gain\\\":4,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"7\\\":{\\\"number\\\":7,\\\"name\\\":\\\"4KHz\\\",\\\"gain\\\":0,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"8\\\":{\\\"number\\\":8,\\\"name\\\":\\\"8KHz\\\",\\\"gain\\\":0,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"9\\\":{\\\"number\\\":9,\\\"name\\\":\\\"16KHz\\\",\\\"gain\\\":0,\\\"gain_max\\\":10,\\\"gain_min\\\":-10}}}\"}"
    /**
     * Volume gain -21, the lowest of the volumes_zone replies. Band gains read 5, 3, 0, -3, -3, 0,
     * 5, 6, 6, 5 from 30Hz to 16KHz, all inside -10 to 10.
     */
    val DEMO_VOLUME_SCENE_NIGHT                                                             :String = "{\"command\":\"volumes_zone\",\"statuscode\":200,\"description\":\"\",\"data\":\"{\\\"volume\\\":{\\\"gain\\\":-21,\\\"gain_min\\\":-80,\\\"gain_max\\\":4},\\\"bands\\\":{\\\"0\\\":{\\\"number\\\":0,\\\"name\\\":\\\"30Hz\\\",\\\"gain\\\":5,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"1\\\":{\\\"number\\\":1,\\\"name\\\":\\\"60Hz\\\",\\\"gain\\\":3,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"2\\\":{\\\"number\\\":2,\\\"name\\\":\\\"125Hz\\\",\\\"gain\\\":0,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"3\\\":{\\\"number\\\":3,\\\"name\\\":\\\"250Hz\\\",\\\"gain\\\":-3,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"4\\\":{\\\"number\\\":4,\\\"name\\\":\\\"500Hz\\\",\\\"gain\\\":-3,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"5\\\":{\\\"number\\\":5,\\\"name\\\":\\\"1KHz\\\",\\\"gain\\\":0,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"6\\\":{\\\"number\\\":6,\\\"name\\\":\\\"2KHz\\\",\\\"gain\\\":5,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"7\\\":{\\\"number\\\":7,\\\"name\\\":\\\"4KHz\\\",\\\"gain\\\":6,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"8\\\":{\\\"number\\\":8,\\\"name\\\":\\\"8KHz\\\",\\\"gain\\\":6,\\\"gain_max\\\":10,\\\"gain_min\\\":-10},\\\"9\\\":{\\\"number\\\":9,\\\"name\\\":\\\"16KHz\\\",\\\"gain\\\":5,\\\"gain_max\\\":10,\\\"gain_min\\\":-10}}}\"}"
    //******************************************************************************************************************
    //Message commands
    //******************************************************************************************************************
    val DEMO_MUSIC_SOURCE_LIST                                                              :String = "{\"command\":\"music_source_list\",\"statuscode\":200,\"description\":\"\",\"data\":\"{\\\"music_source_list\\\":[{\\\"Id\\\":3,\\\"Name\\\":\\\"IP Audio Matrix USB\\\",\\\"Mode\\\":4,\\\"ZoneAvaliabilityList\\\":[1,2,3,4],\\\"GroupAvaliabilityList\\\":[1],\\\"ZoneActivatedList\\\":[],\\\"GroupActivatedList\\\":[]},{\\\"Id\\\":6,\\\"Name\\\":\\\"PC - Music 1\\\",\\\"Mode\\\":4,\\\"ZoneAvaliabilityList\\\":[1,2,3,4],\\\"GroupAvaliabilityList\\\":[1],\\\"ZoneActivatedList\\\":[1],\\\"GroupActivatedList\\\":[]},{\\\"Id\\\":8,\\\"Name\\\":\\\"IP Audio Microphone Aux\\\",\\\"Mode\\\":4,\\\"ZoneAvaliabilityList\\\":[1,2,3,4],\\\"GroupAvaliabilityList\\\":[1],\\\"ZoneActivatedList\\\":[],\\\"GroupActivatedList\\\":[]},{\\\"Id\\\":10,\\\"Name\\\":\\\"PC-Playlist\\\",\\\"Mode\\\":4,\\\"ZoneAvaliabilityList\\\":[1,2,3,4],\\\"GroupAvaliabilityList\\\":[1],\\\"ZoneActivatedList\\\":[],\\\"GroupActivatedList\\\":[]}]}\"}"
    /**
     * Eight messages with ids 1 to 8. path is empty for ids 1 to 5 and names a folder for 6 to 8,
     * so a reader joining path and namefile must handle the empty case. labelfile is namefile
     * without its extension. The two .mp3 entries carry priority 3 and the .wav entries priority
     * 1.
     */
    val DEMO_MESSAGE_LIST                                                                   :String = "{\"command\":\"messages\",\"statuscode\":200,\"description\":\"\",\"data\":\"{\\\"message_list\\\":[{\\\"id\\\":1,\\\"type\\\":3,\\\"priority\\\":3,\\\"namefile\\\":\\\"Message_01.mp3\\\",\\\"path\\\":\\\"\\\",\\\"labelfile\\\":\\\"Message_01\\\"},{\\\"id\\\":2,\\\"type\\\":3,\\\"priority\\\":3,\\\"namefile\\\":\\\"Message_02.mp3\\\",\\\"path\\\":\\\"\\\",\\\"labelfile\\\":\\\"Message_02\\\"},{\\\"id\\\":3,\\\"type\\\":3,\\\"priority\\\":1,\\\"namefile\\\":\\\"Message_03.wav\\\",\\\"path\\\":\\\"\\\",\\\"labelfile\\\":\\\"Message_03\\\"},{\\\"id\\\":4,\\\"type\\\":3,\\\"priority\\\":1,\\\"namefile\\\":\\\"Message_04.wav\\\",\\\"path\\\":\\\"\\\",\\\"labelfile\\\":\\\"Message_04\\\"},{\\\"id\\\":5,\\\"type\\\":3,\\\"priority\\\":1,\\\"namefile\\\":\\\"Message_05.wav\\\",\\\"path\\\":\\\"\\\",\\\"labelfile\\\":\\\"Message_05\\\"},{\\\"id\\\":6,\\\"type\\\":3,\\\"priority\\\":1,\\\"namefile\\\":\\\"Message_06.wav\\\",\\\"path\\\":\\\"/FOLDER1\\\",\\\"labelfile\\\":\\\"Message_06\\\"},{\\\"id\\\":7,\\\"type\\\":3,\\\"priority\\\":1,\\\"namefile\\\":\\\"Message_07.wav\\\",\\\"path\\\":\\\"/FOLDER1\\\",\\\"labelfile\\\":\\\"Message_07\\\"},{\\\"id\\\":8,\\\"type\\\":3,\\\"priority\\\":1,\\\"namefile\\\":\\\"Message_08.wav\\\",\\\"path\\\":\\\"/FOLDER2\\\",\\\"labelfile\\\":\\\"Message_08\\\"}]}\"}"
    //******************************************************************************************************************
    //Paging commands
    //******************************************************************************************************************
    val DEMO_START_PRERECORDED                                                              :String = "{\"command\":\"start_prerecorded\",\"statuscode\":200,\"description\":\"\",\"data\":\"{\\\"id\\\":28159279,\\\"status\\\":8,\\\"message_error\\\":\\\"sin error\\\",\\\"error_zones\\\":0,\\\"response_list\\\":[{\\\"zone\\\":2,\\\"reply\\\":1,\\\"zone_error\\\":\\\"sin error\\\",\\\"multicast_ip\\\":\\\"\\\",\\\"multicast_port\\\":0}]}\"}"
    /**
     * Like DEMO_ALARMS_RESET, data is plain text rather than JSON.
     */
    val DEMO_SET_EMERGENCY                                                                  :String = "{\"command\":\"emergency\",\"statuscode\":200,\"description\":\"\",\"data\":\"emergency ok\"}"
    /**
     * Active pagings sit under the key "missatges", which a parser must use as spelled. The first
     * entry carries a nested Prerecorded object whose messages and messages_names lists both have
     * two items. The second entry has Prerecorded set to null, so the model for it must be
     * nullable. Zones refers to zone Ids 3 and 1,2 from DEMO_ZONES, and Groups is empty in both.
     */
    val DEMO_ACTIVE_MESSAGES                                                                :String = "{\"command\":\"paging_list\",\"statuscode\":200,\"description\":\"\",\"data\":\"{\\\"missatges\\\":[{\\\"Id\\\":1152512,\\\"Status\\\":8,\\\"SenderIp\\\":\\\"10.6.1.10\\\",\\\"SenderInput\\\":-1,\\\"InputTag\\\":\\\"Prerecorded\\\",\\\"Type\\\":1,\\\"Priority\\\":3,\\\"Chime\\\":0,\\\"Zones\\\":[3],\\\"Groups\\\":[],\\\"Prerecorded\\\":{\\\"repetitions\\\":1,\\\"interval\\\":1,\\\"period\\\":1,\\\"start_time\\\":1,\\\"stop_time\\\":0,\\\"playing_message\\\":0,\\\"sequence\\\":0,\\\"messages\\\":[2,1],\\\"messages_names\\\":[\\\"message_01\\\",\\\"message_02\\\"]}},{\\\"Id\\\":2581389,\\\"Status\\\":8,\\\"SenderIp\\\":\\\"10.6.1.200\\\",\\\"SenderInput\\\":8,\\\"InputTag\\\":\\\"Music\\\",\\\"Type\\\":0,\\\"Priority\\\":4,\\\"Chime\\\":0,\\\"Zones\\\":[1,2],\\\"Groups\\\":[],\\\"Prerecorded\\\":null}]}\"}"
    /**
     * Same shape as DEMO_START_PRERECORDED, so one parser can read both replies. Only the id and
     * the single response_list zone (3 instead of 2) differ.
     */
    val DEMO_START_LIVE                                                                     :String = "{\"command\":\"start_live\",\"statuscode\":200,\"description\":\"\",\"data\":\"{\\\"id\\\":10072463,\\\"status\\\":8,\\\"message_error\\\":\\\"sin error\\\",\\\"error_zones\\\":0,\\\"response_list\\\":[{\\\"zone\\\":3,\\\"reply\\\":1,\\\"zone_error\\\":\\\"sin error\\\",\\\"multicast_ip\\\":\\\"\\\",\\\"multicast_port\\\":0}]}\"}"
    //******************************************************************************************************************
    //User commands
    //******************************************************************************************************************
    val DEMO_USER_APP                                                                       :String = "{\"command\":\"user_app\",\"statuscode\":200,\"description\":\"\",\"data\":\"{\\\"permissions\\\":1535,\\\"priorityLive\\\":2,\\\"equips\\\":[{\\\"ip\\\":\\\"DEMO\\\",\\\"name\\\":\\\"IP Audio Matrix 1\\\",\\\"area\\\":1}],\\\"EmergencyPin\\\":\\\"81dc9bdb52d04dc20036dbd8313ed055\\\",\\\"language\\\":\\\"en\\\",\\\"priorityPrerecorded\\\":3}\"}"
    }
}

/*
 * Holds the fields of a text-to-speech task request as mutable properties with initial values, on
 * top of BaseBean. Property initializers run before any constructor body, so constructors only
 * overwrite defaults. The nineteen parameterized constructors each take a leading run of the
 * fields in declaration order, from msg_id alone up to tts_text, and leave the rest untouched; the
 * no-argument constructor leaves all of them at their defaults.
 */
package com.xa.heard.model.bean.mqttbean

import com.xa.heard.model.bean.BaseBean

/**
 * There is no primary constructor, so each secondary constructor delegates to BaseBean's
 * no-argument constructor, explicitly in the first and implicitly in the others.
 */
class AddTtsTaskReqBean : BaseBean {
    var msg_id: String = ""
    /**
     * AddTtsTaskReqBean("m1") leaves id as ""; only constructors with two or more arguments set
     * it.
     */
    var id: String = ""
    /**
     * A fixed Chinese label is the default, kept by constructors with fewer than three arguments.
     */
    var name: String = "即时消息语音"
    /**
     * type and loop start at 0; type is set from four arguments onward, loop from five.
     */
    var type: Int = 0
    var loop: Int = 0
    /**
     * Default 65, kept unless the constructor receives six or more arguments.
     */
    var volume: Int = 65
    /**
     * play_date, play_time and play_week start empty and are set by constructors with seven, eight
     * and nine arguments respectively.
     */
    var play_date: String = ""
    var play_time: String = ""
    var play_week: String = ""
    /**
     * create_user is the tenth parameter, so it stays empty below ten arguments.
     */
    var create_user: String = ""
    /**
     * Starts at 1, not 0; only constructors with eleven or more arguments replace it.
     */
    var res_count: Int = 1
    /**
     * timestamp is a String, set from the twelve-argument constructor onward.
     */
    var timestamp: String = ""
    /**
     * zone and mac start empty and are set from thirteen and fourteen arguments respectively.
     */
    var zone: String = ""
    var mac: String = ""
    /**
     * The only Long field; starts at 0L and is set only by constructors with fifteen or more
     * arguments.
     */
    var user_id: Long = 0L
    /**
     * user_name and user_phone are set only with sixteen and seventeen or more arguments
     * respectively.
     */
    var user_name: String = ""
    var user_phone: String = ""
    /**
     * A string flag, not a Boolean; "yes" survives unless the eighteen- or nineteen-argument
     * constructor is used.
     */
    var control_lock: String = "yes"
    /**
     * Stays empty unless the nineteen-argument constructor is used or it is assigned afterwards.
     */
    var tts_text: String = ""

    /**
     * Example: AddTtsTaskReqBean() followed by assigning tts_text gives the same state as the
     * nineteen-argument form called with every other argument at its default.
     */
    constructor() : super()

    /**
     * Example: AddTtsTaskReqBean("m1") gives msg_id "m1", volume 65, res_count 1 and control_lock
     * "yes".
     */
    constructor(msg_id: String) {
        this.msg_id = msg_id
    }


    /**
     * Two arguments: msg_id and id are set; name keeps its default label.
     */
    constructor(msg_id: String, id: String) {
        this.msg_id = msg_id
        this.id = id
    }


    /**
     * Three arguments: the default name is replaced; type and every later field keep their initial
     * values.
     */
    constructor(msg_id: String, id: String, name: String) {
        this.msg_id = msg_id
        this.id = id
        this.name = name
    }


    /**
     * Overloads differ only in arity, so the number of positional arguments alone decides which
     * fields get set.
     */
    constructor(msg_id: String, id: String, name: String, type: Int) {
        this.msg_id = msg_id
        this.id = id
        this.name = name
        this.type = type
    }


    constructor(msg_id: String, id: String, name: String, type: Int, loop: Int) {
        this.msg_id = msg_id
        this.id = id
        this.name = name
        this.type = type
        this.loop = loop
    }


    /**
     * First overload that sets volume; the value is stored exactly as passed.
     */
    constructor(msg_id: String, id: String, name: String, type: Int, loop: Int, volume: Int) {
        this.msg_id = msg_id
        this.id = id
        this.name = name
        this.type = type
        this.loop = loop
        this.volume = volume
    }


    /**
     * Seven arguments: play_date is set, while play_time and play_week are still "".
     */
    constructor(
        msg_id: String,
        id: String,
        name: String,
        type: Int,
        loop: Int,
        volume: Int,
        play_date: String
    ) {
        // Each assignment targets a different field, so their order does not affect the result.
        this.msg_id = msg_id
        this.id = id
        this.name = name
        this.type = type
        this.loop = loop
        this.volume = volume
        this.play_date = play_date
    }


    constructor(
        msg_id: String,
        id: String,
        name: String,
        type: Int,
        loop: Int,
        volume: Int,
        play_date: String,
        play_time: String
    ) {
        this.msg_id = msg_id
        this.id = id
        this.name = name
        this.type = type
        this.loop = loop
        this.volume = volume
        this.play_date = play_date
        this.play_time = play_time
    }


    /**
     * Nine arguments: the first overload where all three play_* fields are caller-supplied.
     */
    constructor(
        msg_id: String,
        id: String,
        name: String,
        type: Int,
        loop: Int,
        volume: Int,
        play_date: String,
        play_time: String,
        play_week: String
    ) {
        this.msg_id = msg_id
        this.id = id
        this.name = name
        this.type = type
        this.loop = loop
        this.volume = volume
        this.play_date = play_date
        this.play_time = play_time
        this.play_week = play_week
    }


    constructor(
        msg_id: String,
        id: String,
        name: String,
        type: Int,
        loop: Int,
        volume: Int,
        play_date: String,
        play_time: String,
        play_week: String,
        create_user: String
    ) {
        this.msg_id = msg_id
        this.id = id
        this.name = name
        this.type = type
        this.loop = loop
        this.volume = volume
        this.play_date = play_date
        this.play_time = play_time
        this.play_week = play_week
        this.create_user = create_user
    }


    /**
     * Eleven arguments: passing 0 for res_count replaces its default of 1.
     */
    constructor(
        msg_id: String,
        id: String,
        name: String,
        type: Int,
        loop: Int,
        volume: Int,
        play_date: String,
        play_time: String,
        play_week: String,
        create_user: String,
        res_count: Int
    ) {
        this.msg_id = msg_id
        this.id = id
        this.name = name
        this.type = type
        this.loop = loop
        this.volume = volume
        this.play_date = play_date
        this.play_time = play_time
        this.play_week = play_week
        this.create_user = create_user
        this.res_count = res_count
    }


    /**
     * Twelve arguments: timestamp is set; zone, mac and the user fields keep their defaults.
     */
    constructor(
        msg_id: String,
        id: String,
        name: String,
        type: Int,
        loop: Int,
        volume: Int,
        play_date: String,
        play_time: String,
        play_week: String,
        create_user: String,
        res_count: Int,
        timestamp: String
    ) {
        this.msg_id = msg_id
        this.id = id
        this.name = name
        this.type = type
        this.loop = loop
        this.volume = volume
        this.play_date = play_date
        this.play_time = play_time
        this.play_week = play_week
        this.create_user = create_user
        this.res_count = res_count
        this.timestamp = timestamp
    }


    constructor(
        msg_id: String,
        id: String,
        name: String,
        type: Int,
        loop: Int,
        volume: Int,
        play_date: String,
        play_time: String,
        play_week: String,
        create_user: String,
        res_count: Int,
        timestamp: String,
        zone: String
    ) {
        this.msg_id = msg_id
        this.id = id
        this.name = name
        this.type = type
        this.loop = loop
        this.volume = volume
        this.play_date = play_date
        this.play_time = play_time
        this.play_week = play_week
        this.create_user = create_user
        this.res_count = res_count
        this.timestamp = timestamp
        this.zone = zone
    }


    /**
     * Fourteen arguments: mac is set while user_id still holds 0L.
     */
    constructor(
        msg_id: String,
        id: String,
        name: String,
        type: Int,
        loop: Int,
        volume: Int,
        play_date: String,
        play_time: String,
        play_week: String,
        create_user: String,
        res_count: Int,
        timestamp: String,
        zone: String,
        mac: String
    ) {
        this.msg_id = msg_id
        this.id = id
        this.name = name
        this.type = type
        this.loop = loop
        this.volume = volume
        this.play_date = play_date
        this.play_time = play_time
        this.play_week = play_week
        this.create_user = create_user
        this.res_count = res_count
        this.timestamp = timestamp
        this.zone = zone
        this.mac = mac
    }


    /**
     * user_id takes a Long: an integer literal adapts, but an Int variable needs toLong() first.
     */
    constructor(
        msg_id: String,
        id: String,
        name: String,
        type: Int,
        loop: Int,
        volume: Int,
        play_date: String,
        play_time: String,
        play_week: String,
        create_user: String,
        res_count: Int,
        timestamp: String,
        zone: String,
        mac: String,
        user_id: Long
    ) {
        this.msg_id = msg_id
        this.id = id
        this.name = name
        this.type = type
        this.loop = loop
        this.volume = volume
        this.play_date = play_date
        this.play_time = play_time
        this.play_week = play_week
        this.create_user = create_user
        this.res_count = res_count
        this.timestamp = timestamp
        this.zone = zone
        this.mac = mac
        this.user_id = user_id
    }


    constructor(
        msg_id: String,
        id: String,
        name: String,
        type: Int,
        loop: Int,
        volume: Int,
        play_date: String,
        play_time: String,
        play_week: String,
        create_user: String,
        res_count: Int,
        timestamp: String,
        zone: String,
        mac: String,
        user_id: Long,
        user_name: String
    ) {
        this.msg_id = msg_id
        this.id = id
        this.name = name
        this.type = type
        this.loop = loop
        this.volume = volume
        this.play_date = play_date
        this.play_time = play_time
        this.play_week = play_week
        this.create_user = create_user
        this.res_count = res_count
        this.timestamp = timestamp
        this.zone = zone
        this.mac = mac
        this.user_id = user_id
        this.user_name = user_name
    }


    /**
     * Seventeen arguments: user_phone is set, and control_lock stays "yes".
     */
    constructor(
        msg_id: String,
        id: String,
        name: String,
        type: Int,
        loop: Int,
        volume: Int,
        play_date: String,
        play_time: String,
        play_week: String,
        create_user: String,
        res_count: Int,
        timestamp: String,
        zone: String,
        mac: String,
        user_id: Long,
        user_name: String,
        user_phone: String
    ) {
        this.msg_id = msg_id
        this.id = id
        this.name = name
        this.type = type
        this.loop = loop
        this.volume = volume
        this.play_date = play_date
        this.play_time = play_time
        this.play_week = play_week
        this.create_user = create_user
        this.res_count = res_count
        this.timestamp = timestamp
        this.zone = zone
        this.mac = mac
        this.user_id = user_id
        this.user_name = user_name
        this.user_phone = user_phone
    }


    /**
     * control_lock receives whatever string is passed, not only "yes".
     */
    constructor(
        msg_id: String,
        id: String,
        name: String,
        type: Int,
        loop: Int,
        volume: Int,
        play_date: String,
        play_time: String,
        play_week: String,
        create_user: String,
        res_count: Int,
        timestamp: String,
        zone: String,
        mac: String,
        user_id: Long,
        user_name: String,
        user_phone: String,
        control_lock: String
    ) {
        this.msg_id = msg_id
        this.id = id
        this.name = name
        this.type = type
        this.loop = loop
        this.volume = volume
        this.play_date = play_date
        this.play_time = play_time
        this.play_week = play_week
        this.create_user = create_user
        this.res_count = res_count
        this.timestamp = timestamp
        this.zone = zone
        this.mac = mac
        this.user_id = user_id
        this.user_name = user_name
        this.user_phone = user_phone
        this.control_lock = control_lock
    }


    /**
     * The only overload that sets tts_text; with no default parameters, all eighteen preceding
     * values must be passed in order.
     */
    constructor(
        msg_id: String,
        id: String,
        name: String,
        type: Int,
        loop: Int,
        volume: Int,
        play_date: String,
        play_time: String,
        play_week: String,
        create_user: String,
        res_count: Int,
        timestamp: String,
        zone: String,
        mac: String,
        user_id: Long,
        user_name: String,
        user_phone: String,
        control_lock: String,
        tts_text: String
    ) {
        this.msg_id = msg_id
        this.id = id
        this.name = name
        this.type = type
        this.loop = loop
        this.volume = volume
        this.play_date = play_date
        this.play_time = play_time
        this.play_week = play_week
        this.create_user = create_user
        this.res_count = res_count
        this.timestamp = timestamp
        this.zone = zone
        this.mac = mac
        this.user_id = user_id
        this.user_name = user_name
        this.user_phone = user_phone
        this.control_lock = control_lock
        this.tts_text = tts_text
    }


}

/*
 * HTTP response describing managed devices: a device total and unline_count, then each device's
 * network details, its online state and the users linked to it.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

import java.util.ArrayList

class ManagerManageResponse : HttpResponse() {
    var data: DataBean? = null

    class DataBean {
        var devices_count: Int = 0//设备数量
        var unline_count: Int = 0
        var items = ArrayList<ItemsBean>()

        class ItemsBean {
            var device_id: Long = 0
            var online_state: Int = 0//1在线,0不在线
            var user_count: Int = 0//关联在线人数
            var device_name: String = ""
            var device_model: String = ""
            var device_ip: String = ""
            var mac: String = ""
            // Users tied to this device, each with head_pic and username; empty by default.
            var userinfos = ArrayList<UserinfosBean>()

            class UserinfosBean {
                var head_pic: String = ""
                var username: String = ""
            }
        }
    }
}

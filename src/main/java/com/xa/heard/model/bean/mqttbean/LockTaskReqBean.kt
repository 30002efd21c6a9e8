package com.xa.heard.model.bean.mqttbean

import com.xa.heard.model.bean.BaseBean

/**
 * Request of /control/task/lock: locks ("yes") or unlocks ("no") a device task for a user.
 */
class LockTaskReqBean(
    var msg_id: String = "",
    var timestamp: String = "",
    var id: String = "",
    var user_id: Long = 0L,
    var control_lock: String = "yes"
) : BaseBean() {
    var zone: String = ""
}

/*
 * Builds device-choice lists for a device-management view and sends the user's choices back to the
 * server as device permissions or as device groups. Each list request first reads devices from
 * DeviceCache, then asks the server for the organisation's addable devices. It merges both lists,
 * marks already-added devices as selected, and hands the result to onCallBackDevices, then
 * hideLoadView. When the server answers with ret false, or the call fails, the cached lists are
 * used instead. Group create, delete and update results go out on EventBus as
 * ManageGroupCommitEvent with codes 0, 1 and 2, while permission results go straight to the view.
 */
package com.xa.heard.presenter.newpresenter

import com.xa.heard.R
import com.xa.heard.eventbus.ManageGroupCommitEvent
import com.xa.heard.model.bean.ChooseDeviceBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.CanAddDevieResponse
import com.xa.heard.utils.shared.User
import com.xa.heard.view.newview.NewManageDevicesView
import org.greenrobot.eventbus.EventBus

/**
 * 设备管理
 */
class NewManagePresenter : APresenter<NewManageDevicesView>() {

    /**
     * 可添加的设备列表 // 成员 或 组名
     * 获取方式：1.获取"所有设备"列表2.比对已添加设备列表3.可添加设备列表=结果1-结果2
     */
    fun requestCanAddDevices() {
        //已添加的设备列表
        val addDevices = getCacheAddedDevices()
        //所有设备列表 => 去掉addDevices的部份 => 剩下的设备就是 可添加的
        val aDevices = getCacheAllDevices()
        // Cached added devices are taken out of the full cached list, so aDevices starts as the
        // cached devices not yet added. removeAll matches by ChooseDeviceBean equality.
        aDevices.removeAll(addDevices)

        // Both lists are captured by the callback below and changed in place there, so a second
        // call to this method builds fresh lists rather than reusing these.
        Request.request(HttpUtil.device().canAddDevices(User.orgId().toString()), "可添加的设备", object : Result<CanAddDevieResponse>() {
            override fun get(response: CanAddDevieResponse) {
                //处理网络回调的可添加设备列表集合
                if (response.ret) {
                    val canAddDevices = arrayListOf<ChooseDeviceBean>()
                    //接口如果返回的可添加的设备列表为空的时候就从缓存里面取出设备再赋值
                    if (response.data.isEmpty()) {
                        //已添加的设备设为选中
                        aDevices.addAll(addDevices.map {
                            // map hands back the same bean objects, so the beans held in
                            // addDevices are flagged as selected too, not only the copies put into
                            // the output.
                            it.is_select = true
                            it
                        })
                        mView.onCallBackDevices(aDevices)
                    } else {
                        //数据处理
                        response.data.map {
                            // Only id, name and online state are carried over from each server
                            // item, so server beans start unselected.
                            val data = ChooseDeviceBean(it.device_id, it.device_name, it.online_state)
                            canAddDevices.add(data)
                        }
                        // Example: cache has A, B, C, D and added is A, so aDevices is B, C, D.
                        // The server returns A and B. aDevices drops them and becomes C, D.
                        // canAddDevices drops added A and becomes B, then gains C and D, and
                        // finally gets A marked selected, giving B, C, D, A with no duplicates.
                        aDevices.removeAll(canAddDevices)
                        canAddDevices.removeAll(addDevices)
                        canAddDevices.addAll(aDevices)
                        //已添加的设备设为选中
                        canAddDevices.addAll(addDevices.map {
                            it.is_select = true
                            it
                        })
                        mView.onCallBackDevices(canAddDevices)
                    }
                } else {
                    // When ret is false the server list is ignored and the cached split is shown:
                    // unadded devices first, then added ones selected.
                    aDevices.addAll(addDevices.map {
                        it.is_select = true
                        it
                    })
                    mView.onCallBackDevices(aDevices)
                }
                mView.hideLoadView()
            }

            //出现异常时从缓存里面取数据
            override fun over(success: Boolean) {
                // The same cached fallback runs only on failure. On success, get has already sent
                // the list and hidden the loading view.
                if (!success) {
                    aDevices.addAll(addDevices.map {
                        it.is_select = true
                        it
                    })
                    mView.onCallBackDevices(aDevices)
                    mView.hideLoadView()
                }
            }
        })
    }

    /**
     * 可添加的设备列表 // 成员 或 组名
     * 操作方式：1.获取所有设备2.全部设备列表=全部设备列表-新增设备列表 若有id一样的则为true
     * @param addedDeviceIds 此处是已添加设备的ID集合
     */
    fun requestCanAddDevicesGroup(addedDeviceIds: String) {

        //所有设备列表
        val allDevices = getCacheAllDevices()
        //已添加的组设备列表
        val addedDevices = arrayListOf<ChooseDeviceBean>()
        //已添加的设备ID
        if (addedDeviceIds != "") {
            // IDs are trimmed, so "12, 34" yields {"12","34"}. Because they go into a set, a
            // repeated ID has no extra effect.
            val addedIdSet = addedDeviceIds.split(",").map { it.trim() }.toSet()
            val tempList = allDevices.filter {
                // The raw ID string is split on commas, so only a whole ID in addedDeviceIds
                // counts as added.
                addedIdSet.contains(it.device_id)
            }
            // Devices in the cache whose ID is in the set become the added list. The remaining
            // cached devices are the addable ones. IDs that are not in the cache are silently
            // dropped.
            addedDevices.addAll(tempList)
            //剩余可添加的设备列表
            allDevices.removeAll(addedDevices)
        }
        Request.request(HttpUtil.device().canAddDevices(User.orgId().toString()), "可添加的设备", object : Result<CanAddDevieResponse>() {
            override fun get(response: CanAddDevieResponse) {
                //处理网络回调的可添加设备列表集合
                if (response.ret) {
                    val chooseDevices = arrayListOf<ChooseDeviceBean>()
                    //接口如果返回的可添加的设备列表为空的时候就从缓存里面取出设备再赋值
                    if (response.data.isEmpty()) {
                        //添加到列表中
                        addedDevices.map {
                            // map is used only for its side effect of flagging each added bean as
                            // selected. Its result is thrown away.
                            it.is_select = true
                        }
                        allDevices.addAll(addedDevices)
                        mView.onCallBackDevices(allDevices)
                    } else {
                        //数据处理
                        response.data.map {
                            val data = ChooseDeviceBean(it.device_id, it.device_name, it.online_state)
                            chooseDevices.add(data)
                        }
                        // This merge matches the one in requestCanAddDevices: server items first,
                        // then cached unadded devices the server did not list, then the added
                        // devices, which are selected.
                        allDevices.removeAll(chooseDevices)
                        chooseDevices.removeAll(addedDevices)
                        chooseDevices.addAll(allDevices)
                        addedDevices.map {
                            it.is_select = true
                        }
                        chooseDevices.addAll(addedDevices)
                        mView.onCallBackDevices(chooseDevices)
                    }
                } else {
                    // When ret is false, the cached unadded devices are shown followed by the
                    // selected added ones.
                    addedDevices.map {
                        it.is_select = true
                    }
                    allDevices.addAll(addedDevices)
                    mView.onCallBackDevices(allDevices)
                }
                mView.hideLoadView()
            }

            //出现异常时从缓存里面取数据
            override fun over(success: Boolean) {
                // On failure the cached lists are used, and the loading view is hidden here
                // because get did not run.
                if (!success) {
                    addedDevices.map {
                        it.is_select = true
                    }
                    allDevices.addAll(addedDevices)
                    mView.onCallBackDevices(allDevices)
                    mView.hideLoadView()
                }
            }
        })
    }

    /**
     * 已添加的设备列表
     * 操作方式：1.获取全部设备列表2.筛选条件——是否添加组
     */
    private fun getCacheAddedDevices(): ArrayList<ChooseDeviceBean> {
        val devicesBeans = arrayListOf<ChooseDeviceBean>()
        // Devices whose orgId is "-1" are left out. The numeric id is turned into a string so it
        // can be compared with device_id values from the server and from addedDeviceIds.
        DeviceCache.getAllDevicesDis().filter {
            it.orgId != "-1"
        }.map {
            val devicesBean = ChooseDeviceBean(it.id.toString(), it.deviceName, it.onlineState)
            devicesBeans.add(devicesBean)
        }
        return devicesBeans
    }

    /**
     * 所有设备列表
     * 从缓存获取所有设备列表信息
     */
    private fun getCacheAllDevices(): ArrayList<ChooseDeviceBean> {
        val devicesBeans = arrayListOf<ChooseDeviceBean>()
        //所有设备列表
        DeviceCache.getAllDevices().filter {
            it.orgId != "-1"
        }.map {
            val devicesBean = ChooseDeviceBean(it.id.toString(), it.deviceName, it.onlineState)
            devicesBeans.add(devicesBean)
        }
        return devicesBeans
    }

    /*==============================================================================================================*/
    /**
     * 提交选中/未选中的设备ID
     */
    fun commitSelectDevices(allDevices: ArrayList<ChooseDeviceBean>) {
        val selectedDeviceIds = arrayListOf<String>()
        val removeDeviceIds = arrayListOf<String>()
        // Every bean goes to exactly one of the two lists, based on is_select, so the server gets
        // the full picture of what to grant and what to remove.
        allDevices.map(fun(bean: ChooseDeviceBean) {
            val select = bean.is_select
            val deviceId = bean.device_id
            if (select) {
                selectedDeviceIds.add(deviceId)
            } else {
                removeDeviceIds.add(deviceId)
            }
        })
        // Both ID lists are sent as JSON arrays along with the current org id. The server's ret
        // flag is passed to the view as the result.
        Request.request(HttpUtil.device().addDevicePermission(User.orgId().toString(), ClassOrJsonUtils.toJson(selectedDeviceIds), ClassOrJsonUtils.toJson(removeDeviceIds)), "提交用户选择/未选中设备ID集", object : Result<HttpResponse>() {
            override fun get(response: HttpResponse) {
                mView.onCallBackCommitSelectDeviceIds(response.ret)
            }

            override fun over(success: Boolean) {
                if (!success) {
                    // On failure the view is told false. Here success is always false.
                    mView.onCallBackCommitSelectDeviceIds(success)

                }
            }
        })
    }

    /*==============================================================================================================*/
    /*==============================================================================================================*/
    // 组的业务
    /**
     * 提交选中的设备
     * 操作方式：1.检查选择设备
     */
    fun commitSelectDeviceGroup(allDevices: ArrayList<ChooseDeviceBean>, groupName: String) {

        // checkInPush has already shown a toast and hidden the loading view when it refuses, so
        // this method can simply return.
        if (!checkInPush(allDevices, groupName)) {
            return
        }
        // The selected device IDs are joined with commas, for example "7,9".
        val deviceIds = getAddedDeviceIds(allDevices)
        Request.request(HttpUtil.udg().getCreateUserGroup(groupName, deviceIds, User.orgId().toString()), "新建设备分组", object : Result<HttpResponse>() {
            override fun get(response: HttpResponse) {
                // Code 0 tells listeners that a group was created. The event carries the server's
                // ret flag.
                EventBus.getDefault().post(ManageGroupCommitEvent(0, response.ret))
            }

            // The loading view is hidden here only when the call fails. On success this presenter
            // leaves it to whoever handles the event.
            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                }

            }
        })
    }

    /**
     * 删除设备分组
     */
    fun delDeviceGroup(groupId: String) {
        // An empty groupId sends no request and hides no loading view.
        if (groupId.length > 0) {
            Request.request(HttpUtil.udg().getDelUserGroup(groupId), "删除", object : Result<HttpResponse>() {
                override fun get(response: HttpResponse) {
                    // Code 1 marks a delete result.
                    EventBus.getDefault().post(ManageGroupCommitEvent(1, response.ret))
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }
            })
        }
    }

    /**
     * 编辑设备分组
     * 操作方式：1.检查选择设备
     */
    fun updateDeviceGroup(allDevices: ArrayList<ChooseDeviceBean>, groupName: String, groupId: String) {

        if (!checkInPush(allDevices, groupName)) {
            return
        }

        val deviceIds = getAddedDeviceIds(allDevices)
        Request.request(HttpUtil.udg().getUpdateUserGroup(groupName, groupId, deviceIds, User.orgId().toString()), "修改设备分组信息", object : Result<HttpResponse>() {
            override fun get(response: HttpResponse) {
                // Code 2 marks an update result, keeping the same event shape as create and
                // delete.
                EventBus.getDefault().post(ManageGroupCommitEvent(2, response.ret))
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                }
            }
        })

    }

    /**
     * 检查输入合法性，是否可以提交
     */
    private fun checkInPush(devices: ArrayList<ChooseDeviceBean>, groupName: String): Boolean {

        // A group needs at least two selected devices and a non-empty name. Zero or one selected
        // device shows the same manage_select_less_than_1 message. A name made only of spaces
        // passes the check.
        var isReady: Boolean
        //先检查是否选择至少1种设备
        if (devices.any { it.is_select }) {
            val devicesIds = devices.filter { it.is_select }
            if (devicesIds.size < 2) {
                //选中少于2个
                mContext.apply {
                    val errorMsg = getString(R.string.manage_select_less_than_1)
                    ToastUtil.show(errorMsg)
                }
                mView.hideLoadView()
                isReady = false
            } else {
                //已经选中至少2种
                if (groupName.isEmpty()) {
                    mContext.apply {
                        val errorMsg = getString(R.string.manage_group_name_null)
                        ToastUtil.show(errorMsg)
                    }
                    mView.hideLoadView()
                    isReady = false
                } else {
                    isReady = true
                }
            }
        } else {
            //没有选中
            mContext.apply {
                val errorMsg = getString(R.string.manage_select_less_than_1)
                ToastUtil.show(errorMsg)
            }
            mView.hideLoadView()
            isReady = false
        }
        return isReady
    }

    /**
     * Callers run checkInPush first, so at least two beans are selected. A trailing comma
     * therefore always exists for the substring to drop: "7,9," becomes "7,9".
     */
    private fun getAddedDeviceIds(chooseDevices: ArrayList<ChooseDeviceBean>): String {
        var deviceIds = ""
        val devices = chooseDevices.filter {
            it.is_select
        }
        devices.forEach {
            deviceIds += "${it.device_id},"
        }
        return deviceIds.substring(0, deviceIds.length - 1)
    }

    companion object {
        /**
         * Sets mView at creation, since every callback in this presenter goes through it.
         */
        fun newInstance(newManageDevicesView: NewManageDevicesView): NewManagePresenter {
            return NewManagePresenter().apply { mView = newManageDevicesView }
        }
    }
}

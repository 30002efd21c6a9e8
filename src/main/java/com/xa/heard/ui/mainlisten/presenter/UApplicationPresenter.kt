/*
 * Presenter for the application tab. It sends network requests and passes their results back
 * through callbacks or a dialog. It routes clicks from three SettingGroup menus to activities, and
 * some routes first run a record-permission check. It shows or hides dealer menu items and sets
 * the scan label from the stored user identification. The scan prompt dialog is kept in mDialog so
 * hideCheckUserIsReceiveDialog can close it later.
 */
package com.xa.heard.ui.mainlisten.presenter

import android.app.Dialog
import android.view.View

import com.zennetra.utillib.permission.PermissionHelper
import com.xa.heard.R
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.channel.activity.BindingQrCodeActivity
import com.xa.heard.ui.channel.activity.CommodityListActivity
import com.xa.heard.ui.channel.presenter.CommodityListPresenter
import com.xa.heard.ui.mainlisten.activity.ListenHeartTimeActivity
import com.xa.heard.ui.mainlisten.fragment.UApplicationFragment
import com.xa.heard.ui.mainlisten.view.UApplicationView
import com.xa.heard.ui.questionbank.activity.LeaveMessageActivity
import com.xa.heard.ui.questionbank.activity.PushMessageActivity
import com.xa.heard.activity.SpeakerChatActivity
import com.xa.heard.utils.dialogs.dialogShowMessageToDo
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.DataBooleanResponse
import com.xa.heard.utils.rxjava.response.distributor.CheckUserIdentityResponse
import com.xa.heard.utils.rxjava.response.questionbank.StudentLeaveMessageTipResponse
import com.xa.heard.utils.shared.DialogShared
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.menu.SettingGroup
import com.xa.heard.widget.menu.SettingItem

import org.jetbrains.anko.startActivity

class UApplicationPresenter : APresenter<UApplicationView>() {

    companion object {
        fun newInstance() = UApplicationPresenter()

        /**
         * Only this overload sets mView; the no-argument newInstance leaves it unset.
         */
        fun newInstance(view: UApplicationView) = UApplicationPresenter().apply { mView = view }
    }

    /**
     * Holds the dialog shown by checkUserIsReceive; it is null when none is showing or after
     * hideCheckUserIsReceiveDialog runs.
     */
    private var mDialog: Dialog? = null

    /*
    *获取学生端留言板信息
    * {
    "ret": true,
    "data": false,
    "errMsg": null,
    "errCode": 0
    }
    * */
    public fun searchStudentLeaveMessageTips(onResponse: (hasTip: Boolean) -> Unit) {
        Request.request(HttpUtil.user().searchStuLeaveMessageTips(),
                "获取学生端留言板信息", object : Result<StudentLeaveMessageTipResponse>() {
            override fun get(response: StudentLeaveMessageTipResponse?) {
                response?.let {
                    // onResponse runs only when ret is true, and over ignores failures, so callers
                    // get no callback at all when the request fails or returns ret false.
                    if (it.ret) {
                        onResponse(it.data)
                    }
                }
            }

            override fun over(success: Boolean) {
            }

        })
    }

    /*
    * 识别用户身份
    * {
    "errCode": 1,
    "errMsg": "string",
    "ret": true,
    "data": {
        "name": "string",//用户昵称
        "role": 1,//角色  0：无角色 1：经销商 2：经销商员工
        "disId": 1//经销商id
        }
    }
    * */
    public fun checkUserIdentification(onResponse: (response: CheckUserIdentityResponse.UserIdentifyData?) -> Unit) {
        Request.request(HttpUtil.distributorApi().checkUserIdentification(),
                "识别用户身份", object : Result<CheckUserIdentityResponse>() {
            override fun get(response: CheckUserIdentityResponse?) {
                // data may be null here as well, so callers must handle a null identity on success
                // and on failure.
                onResponse(response?.data)
            }

            override fun over(success: Boolean) {
                if (!success) {
                    // A failed request still reaches the caller, as null, so a waiting UI is not
                    // left without an answer.
                    onResponse(null)
                }
            }

            override fun fail(errCode: Int, errMsg: String?): Boolean {
                return super.fail(errCode, errMsg)
            }
        })
    }

    fun onItemSettingGroupOnClickToSpeaker(view: SettingGroup?) {
        view?.onItemClick { item, _ ->
            when (item) {
                //学说话
                R.id.si_listen_heart_time -> {
                    mContext.startActivity(ListenHeartTimeActivity.initInTent(mContext))
                }

                R.id.si_talk_with_speaker -> {
                    // Both permission callbacks open SpeakerChatActivity, so the record-permission
                    // request runs first but its outcome does not change where the user ends up.
                    PermissionHelper.recordState(mContext, object : PermissionHelper.RequestPermission {
                        override fun onRequestPermissionSuccess() {
                            mContext.startActivity<SpeakerChatActivity>()
                        }

                        override fun onRequestPermissionFailure() {
                            mContext.startActivity<SpeakerChatActivity>()
                        }
                    })
                }
                //展览厅
                R.id.si_talk_with_speaker_exhibition_hall -> {
                    // Behaves the same as the talk-with-speaker item: the permission check runs,
                    // then the chat screen opens either way.
                    PermissionHelper.recordState(mContext, object : PermissionHelper.RequestPermission {
                        override fun onRequestPermissionSuccess() {
                            mContext.startActivity<SpeakerChatActivity>()
                        }

                        override fun onRequestPermissionFailure() {
                            mContext.startActivity<SpeakerChatActivity>()
                        }
                    })
                }
            }
        }
    }

    //我的绑定
    fun onItemSettingGroupOnClickToApplication(view: SettingGroup?) {
        view?.onItemClick { item, _ ->
            when (item) {
                //绑定设备
                R.id.si_binding_commodity -> {
                    mContext.startActivity<BindingQrCodeActivity>()
                }
                //商品管理
                R.id.si_commodity_check -> {
                    mContext.startActivity<CommodityListActivity>()
                }
                //助听器
                R.id.si_listen_box -> {
                    // Opens the same activity as the listen-heart-time item in the speaker menu,
                    // but passes false as the second argument of initInTent.
                    mContext.startActivity(ListenHeartTimeActivity.initInTent(mContext, false))
                }
                //商品查询
                R.id.si_binding_commodity_search_code -> {
                    // Opens the same list as the commodity-check item, with
                    // intent_is_check_my_commodity set to true.
                    mContext.startActivity<CommodityListActivity>("intent_is_check_my_commodity" to true)
                }
            }
        }
    }

    //助听服务
    fun onItemSettingGroupOnClickToListenBox(view: SettingGroup?) {
        view?.onItemClick { item, _ ->
            when (item) {

                R.id.si_listen_box_push_message -> {
                    // Whether permission is granted or refused, PushMessageActivity opens.
                    PermissionHelper.recordState(mContext, object : PermissionHelper.RequestPermission {
                        override fun onRequestPermissionSuccess() {
                            mContext?.let {
                                mContext.startActivity<PushMessageActivity>()
                            }
                        }

                        override fun onRequestPermissionFailure() {

                            mContext?.let {
                                mContext.startActivity<PushMessageActivity>()
                            }

                        }
                    })
                }

                R.id.si_leave_message -> {
                    mContext.startActivity<LeaveMessageActivity>()
                }

            }
        }
    }

    /**
     *经销商
     * 扫描二维码接收
     * 扫码二维码
     */
    fun dealerShowMode(commodityListItem: SettingItem?, myCommodityItem: SettingItem?, scanCodeItem: SettingItem?) {
        // All three items are required; if any is null nothing changes, not even scanCodeItem's
        // visibility.
        if (commodityListItem == null || myCommodityItem == null || scanCodeItem == null) return
        // scanCodeItem is made visible first so roles 0, 1 and 2 show it; only the else branch
        // hides it again.
        scanCodeItem.setVisibility(View.VISIBLE)
        // The identification is read fresh on each call. For example, role 2 hides
        // commodityListItem, shows myCommodityItem and keeps the scan item visible with the
        // receive label. A value such as 5 falls to else and hides all three.
        when (User.getUserIdentification()) {
            0 -> {
                //无角色
                commodityListItem.setVisibility(View.GONE)
                myCommodityItem.setVisibility(View.GONE)
                scanCodeItem.setLabel(mContext.getString(R.string.dealer_application_scan_qr_code))
            }
            1 -> {
                //经销商
                commodityListItem.setVisibility(View.VISIBLE)
                myCommodityItem.setVisibility(View.VISIBLE)
                scanCodeItem.setLabel(mContext.getString(R.string.dealer_commodity_search_code))
            }
            2 -> {
                //经销商员工
                commodityListItem.setVisibility(View.GONE)
                myCommodityItem.setVisibility(View.VISIBLE)
                scanCodeItem.setLabel(mContext.getString(R.string.dealer_application_scan_qr_code_receive))
            }
            else -> {
                //未知
                commodityListItem.setVisibility(View.GONE)
                myCommodityItem.setVisibility(View.GONE)
                scanCodeItem.setVisibility(View.GONE)
            }
        }
    }


    //经销商员工使用单独的扫码模式
    fun getScanCodeMode() = if (User.getUserIdentification() == 2) {
        // Only identification 2 gets 2204; 0, 1 and any unknown value get 2201.
        2204
    } else 2201

    fun checkUserIsReceive() {
        // Goes on only for a family user or when orgId() is -1. A non-family user with orgId 5,
        // for example, returns here without a request.
        if (!User.isFamily() && User.orgId() != -1L) return

        // A second gate: the request is sent only while DialogShared.needScanGetVipDialog is true.
        if (!DialogShared.needScanGetVipDialog) return

        Request.request(HttpUtil.user().checkUserIsReceive(), "判断用户是否扫描领取", object : Result<DataBooleanResponse>() {
            override fun get(response: DataBooleanResponse?) {
                // The dialog is shown only for a non-null response whose data is false. A true
                // data value or a missing response shows nothing.
                if (response == null || response.data) return

                // The dialog is stored so it can be dismissed from outside.
                mDialog = mContext.dialogShowMessageToDo(3) {
                    //跳转到扫码界面
                    if (!UApplicationFragment.isDownQR) {
                        // The scan mode comes from getScanCodeMode, so dealer staff get their own
                        // mode here too.
                        CommodityListPresenter.newInstance().startScanCodeActivity(mContext, getScanCodeMode())
                        UApplicationFragment.isDownQR = true
                    }
                }
            }

            override fun over(success: Boolean) {
            }

        })
    }

    /**
     * 隐藏扫描二维码覆盖声明框
     */
    fun hideCheckUserIsReceiveDialog() {
        // The safe call makes this a no-op when no dialog is stored, and clearing the field stops
        // a second call from dismissing the same dialog again.
        mDialog?.dismiss()
        mDialog = null
    }
}

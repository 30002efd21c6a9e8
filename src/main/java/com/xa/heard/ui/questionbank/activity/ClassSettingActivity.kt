/*
 * Shows the settings screen for one class, where the user can change the class's controlling
 * device and either delete the class (admin) or leave it (other members). The class bean arrives
 * as an intent extra set by toInstance and is shown at once. It is then replaced by the result of
 * a fresh presenter query. Each presenter response updates classInfo and the views, and every
 * successful device change, deletion or exit posts a ClassSettingChangeEvent so class lists can
 * refresh. Loading state arrives as LoadingStateEvent through EventBus, which is registered in
 * initView and unregistered in onDestroy.
 */
package com.xa.heard.ui.questionbank.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.LoadingStateEvent
import com.xa.heard.ui.questionbank.bean.ClassDeviceBean
import com.xa.heard.ui.questionbank.bean.ManageCreateClassBean
import com.xa.heard.ui.questionbank.dialog.ChooseClassDeviceDialog
import com.xa.heard.ui.questionbank.dialog.CommonTipsDialog
import com.xa.heard.ui.questionbank.presenter.ClassSettingPresenter
import com.xa.heard.ui.questionbank.view.ClassSettingView
import com.xa.heard.ui.setting.util.require
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.BSYDrawableTextView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 班级设置页面
 * 1、删除或退出班级：管理员显示“删除班级”，其他成员显示“退出班级”
 * 2、班级设备：点击进入班级设备选择弹窗，切换控制设备。
 */
class ClassSettingActivity : AActivity(), ClassSettingView {

    private lateinit var classSettingPresenter: ClassSettingPresenter
    /**
     * Starts as an empty bean so views can read it before the intent extra or query result
     * arrives; later values replace it whole rather than merging into it.
     */
    var classInfo = ManageCreateClassBean()

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_class_setting)
        // Pairs with the unregister in onDestroy; loadingStateChange only receives events between
        // the two calls.
        EventBus.getDefault().register(this)
        classSettingPresenter = ClassSettingPresenter.newInstance(this)
        // classSettingPresenter is lateinit, so any use of it before the assignment above throws.
        classSettingPresenter.setmContext(this)
    }

    override fun onResume() {
        super.onResume()
        Log.d("班级调试", "userId:${User.uid()},classInfo:$classInfo")
        // Runs on every resume, so the label follows isAdmin again after the bean has been
        // replaced.
        findViewById<TextView>(R.id.tv_class_remove_title)?.setText(if (classInfo.isAdmin) R.string.remove_class else R.string.exit_class)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // If the extra is missing, classInfo stays the default bean and the search below queries
        // with that bean's code.
        intent?.getParcelableExtra<ManageCreateClassBean>(CLASS_INFO)?.let {
            classInfo = it
        }
        findViewById<BSYDrawableTextView>(R.id.tv_class_device)?.text = classInfo.deviceName.require()
        initListeners()
        //查询班级数据，更新界面和classInfo信息
        classSettingPresenter.requestSearchClass(classInfo.code)
    }

    private fun initListeners() {
        initTitleBar(mContext.getString(R.string.class_setting))
        findViewById<ConstraintLayout>(R.id.cl_class_device)?.setOnClickListener(View.OnClickListener {
            // When AntiShake's check returns true, the click ends here with no action, so rapid
            // repeat taps open no second dialog.
            if (AntiShake.instance().check(it)) return@OnClickListener
            if (isOnline()) {
                val orgId = User.orgId().toString()
                // The dialog gets the org id and the current device id as a string; both middle
                // callbacks only show the same toast, and the trailing lambda gets the chosen
                // device, doing nothing when it is null.
                ChooseClassDeviceDialog.build(orgId, mContext, classInfo.deviceId.toString().require(), emptyList(), {
                    StandToastUtil.showNewMsg(R.string.class_device_toast)
                }, {
                    StandToastUtil.showNewMsg(R.string.class_device_toast)
                }) { classDeviceBean: ClassDeviceBean? ->

                    classDeviceBean?.let {
                        //更新设备
                        classSettingPresenter.requestUpdateClassDevice(classInfo.id, it.deviceId, it.deviceName, it.deviceMac) {
                            // The local fields change only when the presenter reports success, so
                            // a failed update leaves the old device on screen.
                            if (it) {
                                classInfo.deviceId = classDeviceBean.deviceId
                                classInfo.deviceName = classDeviceBean.deviceName
                                // After these fields are copied, the label is reset and
                                // ClassSettingChangeEvent(true) is posted; removal and exit post
                                // the default false instead.
                                classInfo.deviceMac = classDeviceBean.deviceMac
                                //更新设备显示
                                findViewById<BSYDrawableTextView>(R.id.tv_class_device)?.text = classInfo.deviceName.require()
                                //班级列表项也应该重新刷新显示，发送修改了通知给班级列表
                                EventBus.getDefault().post(ClassSettingChangeEvent(true))
                            }
                        }
                    }
                }
            } else {
                // Offline taps only show a no-network message and open no dialog.
                StandToastUtil.showNewMsg(mContext.getString(R.string.school_my_resource_not_network))
            }
        })

        // Reads isAdmin at click time, so the choice follows the query result once it has replaced
        // the intent's bean.
        findViewById<ConstraintLayout>(R.id.cl_remove_class)?.setOnClickListener {
            if (classInfo.isAdmin) {
                removeClass()
            } else {
                quitClass()
            }
        }
    }

    private fun quitClass() {
        // Built the same way as the dialog in removeClass: the confirm button is hidden, the start
        // button cancels and the end button confirms. Only the title, the tip text and the request
        // differ.
        CommonTipsDialog(mContext)
            .setControlContentView {
                it.findViewById<TextView>(R.id.tv_confirm_btn)?.visibility = android.view.View.GONE
                it.findViewById<TextView>(R.id.tv_tips_title)?.text = mContext.getString(R.string.exit_class)
                it.findViewById<TextView>(R.id.tv_tips)?.text = mContext.getString(R.string.exit_class_tips)
                it.findViewById<TextView>(R.id.tv_start_btn)?.apply {
                    text = mContext.getString(R.string.edit_questionnaire_del_dialog_left_btn_text)
                    visibility = android.view.View.VISIBLE
                }
                it.findViewById<TextView>(R.id.tv_end_btn)?.apply {
                    text = mContext.getString(R.string.confirm_tip)
                    setTextColor(mContext.resources.getColor(R.color.dialog_right_btn))
                    textSize = 14f
                    visibility = android.view.View.VISIBLE
                }
            }
            .setLeftCallback {
                it.dismiss()
            }
            .setRightCallback {
                // The dialog closes before the request; the page itself closes only in
                // responseQuitClass on success.
                it.dismiss()
                //请求退出班级
                classSettingPresenter.requestQuitClass(classInfo.id.toString(),User.uid().toString())
            }
            .show()
    }

    private fun removeClass() {
        CommonTipsDialog(mContext)
            .setControlContentView {
                it.findViewById<TextView>(R.id.tv_confirm_btn)?.visibility = android.view.View.GONE
                it.findViewById<TextView>(R.id.tv_tips_title)?.text = mContext.getString(R.string.remove_class)
                it.findViewById<TextView>(R.id.tv_tips)?.text = mContext.getString(R.string.remove_class_tips)
                it.findViewById<TextView>(R.id.tv_start_btn)?.apply {
                    text = mContext.getString(R.string.edit_questionnaire_del_dialog_left_btn_text)
                    visibility = android.view.View.VISIBLE
                }
                it.findViewById<TextView>(R.id.tv_end_btn)?.apply {
                    text = mContext.getString(R.string.confirm_tip)
                    setTextColor(mContext.resources.getColor(R.color.dialog_right_btn))
                    textSize = 14f
                    visibility = android.view.View.VISIBLE
                }
            }
            .setLeftCallback {
                it.dismiss()
            }
            .setRightCallback {
                // Deletion sends only the class id, while quitting also sends the current user id.
                it.dismiss()
                //请求删除班级
                classSettingPresenter.requestRemoveClass(classInfo.id.toString())
            }
            .show()
    }


    /**
     * On failure, classInfo and the views keep their previous values.
     */
    override fun responseSearchClass(data: ManageCreateClassBean, success: Boolean) {
        //更新页面
        if (success) {
            // The whole bean is replaced, including isAdmin; the removal label is refreshed here too.
            classInfo = data
            findViewById<BSYDrawableTextView>(R.id.tv_class_device)?.text = classInfo.deviceName.require()
            findViewById<TextView>(R.id.tv_class_remove_title)?.setText(if (classInfo.isAdmin) R.string.remove_class else R.string.exit_class)

        }
    }

    override fun responseRemoveClass(success: Boolean) {
        if (success) {
            //删除成功后，关闭当前界面，通知更新班级列表
            EventBus.getDefault().post(ClassSettingChangeEvent())
            // The event is posted before finish so subscribers hear of the removal while this page
            // closes.
            finish()
        }
    }

    override fun responseQuitClass(success: Boolean) {
        if(success){
            //退出班级成功后，通知更新班级列表，关闭当前页面
            EventBus.getDefault().post(ClassSettingChangeEvent())
            finish()
        }
    }

    override fun showLoadView() {
        super.showLoadView()
        showLoadingDialog()
    }

    override fun hideLoadView() {
        super.hideLoadView()
        hideLoadingDialog()
    }

    /**
     * Delivered on the main thread, so these view calls run on the UI thread whichever thread
     * posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loadingStateChange(event: LoadingStateEvent) {
        if (event.showLoading)
            showLoadView()
        else
            hideLoadView()
    }

    /**
     * 伴生对象提供方法,封装界面跳转,传参
     */
    companion object {
        const val CLASS_INFO = "CLASS_INFO"

        /**
         * The bean travels as a Parcelable extra under CLASS_INFO and is read back in initData.
         */
        fun toInstance(context: Context,classInfo: ManageCreateClassBean) {
            context.startActivity(Intent(context,ClassSettingActivity::class.java).apply {
                putExtra(CLASS_INFO,classInfo)
            })
        }
    }

}

/*
 * Shows and edits the signed-in user's profile, with a UPersonalInfoPresenter doing the loading
 * and saving and reporting back through the UPersonalInfoView callbacks. initView binds the views,
 * registers with EventBus, creates the presenter and shows or hides items by the user's org and
 * role; initData then sets up the save button and asks the presenter for the profile, org details
 * and identification. getUserInfoSuccess fills the items from the local user database, and the
 * getter overrides hand the edited values back to the presenter when it saves. Picked images come
 * back through MediaPickerUtil in onActivityResult, and WeChat binding results arrive as an
 * EventBus event. The EventBus registration made in initView is undone in onDestroy.
 */
package com.xa.heard.ui.setting.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.bumptech.glide.Glide
import com.bumptech.glide.util.Util
import com.zennetra.utillib.mediapicker.MediaPickerUtil
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.BindPhoneActivity
import com.xa.heard.eventbus.UserInfoBindWx
import com.xa.heard.model.bean.OrgInfoBean
import com.xa.heard.ui.channel.activity.SalePersonalQRInfoActivity
import com.xa.heard.ui.setting.presenter.UPersonalInfoPresenter
import com.xa.heard.ui.setting.util.StringFormatUtils
import com.xa.heard.ui.setting.view.UPersonalInfoView
import com.xa.heard.ui.ts_relation.activity.TeacherQRCodeActivity
import com.xa.heard.utils.database.UserDBUtils
import com.xa.heard.utils.image.ImageUtils
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.menu.SettingGroup
import com.xa.heard.widget.menu.SettingItem
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

/**
 * @Title: UPersonalInfoActivity
 * @Annotation: 修改个人信息
 */
class UPersonalInfoActivity : AActivity(), UPersonalInfoView {
    /** ButterKnife初始化 */
    @JvmField
    @BindView(R.id.si_user_name)
    var siUserName: SettingItem? = null

    @JvmField
    @BindView(R.id.si_user_sex)
    var siUserSex: SettingItem? = null

    @JvmField
    @BindView(R.id.si_user_class)
    var siUserClass: SettingItem? = null

    @JvmField
    @BindView(R.id.si_depart)
    var  siDepart: SettingItem? = null

    @JvmField
    @BindView(R.id.si_user_subject)
    var  siUserSubject: SettingItem? = null

    @JvmField
    @BindView(R.id.si_user_icon)
    var  siUserIcon: SettingItem? = null

    @JvmField
    @BindView(R.id.si_user_section)
    var siUserSection: SettingItem? = null

    @JvmField
    @BindView(R.id.si_org_info)
    var siOrgInfo: SettingItem? = null

    @JvmField
    @BindView(R.id.si_user_qr)
    var siUserQR: SettingItem? = null

    @JvmField
    @BindView(R.id.si_user_birthday)
    var siUserBirthday: SettingItem? = null

    @JvmField
    @BindView(R.id.si_bind_phone)
    var siBindPhone: SettingItem? = null

    @JvmField
    @BindView(R.id.bt_bind_wx)
    var btBindWx: Button? = null

    @JvmField
    @BindView(R.id.fl_bind_wx)
    var flBindWx: FrameLayout? = null

    @JvmField
    @BindView(R.id.sg_org_info)
    var sgOrgInfo: SettingGroup? = null

    /**
     * Created in initView; every call goes through ?. so nothing happens before that.
     */
    private var mPresenter: UPersonalInfoPresenter?= null
    /**
     * Set only when checkUserIdentification reports type 1, and decides which QR screen the QR
     * item opens.
     */
    private var isSales = false


    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_user_info)
        ButterKnife.bind(this)
        // Needed so binWeChat receives UserInfoBindWx events.
        EventBus.getDefault().register(this)
        mPresenter = UPersonalInfoPresenter.newInstance(this)
        // The presenter needs the context it is handed here before any of its calls below are
        // made.
        mPresenter?.setmContext(mContext)
        if (User.orgId() != -1L){
            sgOrgInfo?.visibility = View.VISIBLE
        }else {
            sgOrgInfo?.visibility = View.GONE
        }
        // The grade item is shown for family users and for users with no organisation, and hidden
        // for everyone else.
        if (User.isFamily() || User.orgId() == -1L){
            siUserSection?.visibility = View.VISIBLE
        }else{
            siUserSection?.visibility = View.GONE
        }
        if (User.isSchool()){
            siUserSubject?.visibility = View.VISIBLE
        }else{
            siUserSubject?.visibility = View.GONE
        }
        if (User.isSchool()){
            siUserQR?.visibility = View.VISIBLE
        }else{
            siUserQR?.visibility = View.GONE
        }
        updateBindingWeChatType()
        siUserName?.initEditTextInputFilter(5)
        // The picker is set up with this activity so that toCamera, toAlbum and the later onResult
        // work.
        MediaPickerUtil.instance.initMediaPickerUtil(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        initDefaultTitleBar(R.string.user_info)
        mTitleBar.setRightText(R.string.tv_save_userinfo)
        mTitleBar.setLeftClickBack(true)
        // Tapping the right-hand title text shows a loading dialog and asks the presenter to save;
        // the presenter reads the values through the getter overrides below.
        mTitleBar.onClick({
            showLoadingDialog(getString(R.string.personal_info_save_data_loading))
            mPresenter?.saveUserInfo()
        })
        mPresenter?.updateUserLoginSaveData()
        // Org details are requested only for users who belong to an organisation; the reply lands
        // in backResponseOrgDetail or backResponseOrgDetailFail.
        if (User.orgId() != -1L){
            mPresenter?.requestOrgDetail()
        }
        Log.d("show_lg10_user_type", "getUserInfoSuccess:lg10")
        // A type of 1 marks the user as sales and shows the QR item even when initView hid it for
        // non-school users.
        mPresenter?.checkUserIdentification({
            if (it?.type == 1) {
                isSales = true
                siUserQR?.visibility = View.VISIBLE
            }
        })
    }

    override fun getSysExternalCacheDir(): File? {
        return externalCacheDir
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    /** 头像选择 */
    override fun takePictureFromCamera() {
        MediaPickerUtil.instance.toCamera(this)
    }

    /** 相册选择 */
    override fun takePictureFromAlbum() {
        MediaPickerUtil.instance.toAlbum(this)
    }

    /**
     * Only login type 2 shows the WeChat row, and the button reads untie when User.bindWX() is
     * true and binding otherwise.
     */
    override fun updateBindingWeChatType() {
        /** 刷新绑定微信按钮字样变化 */
        if (2 == User.loginType()) {
            flBindWx?.visibility = View.VISIBLE
            btBindWx?.setText(if (User.bindWX()) R.string.untie else R.string.binding)
        } else
            flBindWx?.visibility = View.GONE
    }

    override fun insertUserSexDesc( sex: String) {
        siUserSex?.setDesc(sex)
    }

    override fun insertUserBirthday( birthday: String) {
        siUserBirthday?.setDesc(birthday)
    }

    override fun showErrorTips(tips: String) {
        showTip(tips, false)
    }

    /**
     * These getters return null while a view is unbound; sex, birthday and grade come from the
     * item's desc, while name, class and subject come from its input.
     */
    override fun getUserInsertGander(): String? {
        return siUserSex?.desc
    }

    override fun getUserInsertBirthday(): String? {
        return siUserBirthday?.desc
    }

    override fun getUserInsertName(): String? {
        return siUserName?.input
    }

    override fun getStudentGrade(): String? {
        return siUserSection?.desc
    }

    override fun getClassName(): String? {
        return siUserClass?.input
    }

    override fun getSubjectName(): String? {
        return siUserSubject?.input
    }

    @SuppressLint("SetTextI18n")
    override fun getUserInfoSuccess(tips: String) {
        // The tips text is not used; the profile is read from the local database record for
        // User.uid().
        val db = UserDBUtils(mContext)
        val bean = db.getById(User.uid())
        if (!TextUtils.isEmpty(bean.sex)) {
            // Sex "M" shows the man string, and any other non-empty value shows the female string.
            siUserSex?.setDesc(if (bean.sex.equals("M")) mContext.getString(R.string.man) else mContext.getString(R.string.female))
        }
        if (!TextUtils.isEmpty(bean.username)) {
            siUserName?.setInput(bean.username)
        }
        if (!TextUtils.isEmpty(bean.head_pic)) {
            var pic = bean.head_pic
            if (pic?.startsWith("http://") == true || pic?.startsWith("https://") == true) {
            } else {
                pic = "http://$pic"
            }
            siUserIcon!!.setDescIconUrl(pic, R.drawable.set_pic_user)
        }
        // When the org list has entries, only the entry whose orgId matches the current org fills
        // the org name and department, and a null or empty name shows as "".
        if (bean.orglist?.size as Int > 0) {
            for (i in bean.orglist!!.indices) {
                if (bean.orglist!!.elementAt(i).orgId == User.orgId()) {
                    val mOrgName = bean.orglist!!.elementAt(i).orgName
                    if (TextUtils.isEmpty(mOrgName)) {
                        siOrgInfo!!.setDesc("")
                    } else {
                        siOrgInfo!!.setDesc(mOrgName ?: "")
                    }
                    siDepart!!.setDesc(bean.orglist!!.elementAt(i).userDept)
                    // Family users and users with no org still have the org, department and QR
                    // items hidden, even when a matching entry exists.
                    if (User.isFamily() || User.orgId() == -1L) {
                        siOrgInfo!!.visibility = View.GONE
                        siDepart!!.visibility = View.GONE
                        siUserQR!!.visibility = View.GONE
                    }
                }
            }
        }else{
          // An empty org list hides the org, department and QR items.
          siOrgInfo!!.visibility = View.GONE
          siDepart!!.visibility = View.GONE
          siUserQR!!.visibility = View.GONE

        }
        var birthday = bean.birthday
        // The birthday needs at least ten characters, with the year at 0–4, the month at 5–7 and
        // the day at 8–10, so a yyyy-MM-dd value is shown as yyyy年MM月dd日.
        if(!TextUtils.isEmpty(birthday)){
            val year: String = birthday!!.substring(0, 4)
            val month: String = birthday!!.substring(5, 7)
            val day: String = birthday!!.substring(8, 10)
            siUserBirthday!!.setDesc(year + "年" + month + "月" + day + "日")
        }
        // Org members who are not family show their class and subject; everyone else shows their
        // student class and grade.
        if (!User.isFamily() && User.orgId() != -1L) {
            siUserClass!!.setInput(User.restClassName())
            siUserSubject!!.setInput(User.restSubjectName())
        } else {
            siUserClass!!.setInput(User.restStudentClass())
            siUserSection!!.setInput(User.restStudentGrade())
        }
    }

    override fun backResponseOrgDetailFail(tip: String) {
        showTip(tip, false)
    }

    @SuppressLint("SetTextI18n")
    override fun backResponseOrgDetail(infoBean: OrgInfoBean?) {
        // The industry is saved to User, and the org label follows it: "school" and "party" get
        // their own strings, while anything else, null included, gets the family label.
        val industry = infoBean?.industry
        User.editIndustry(industry)
        siOrgInfo?.setLabel(
            when (industry) {
                "school" -> getString(R.string.personal_info_org_detail_school_data)
                "party" -> getString(R.string.personal_info_org_detail_org_data)
                else -> getString(R.string.personal_info_org_detail_family_data)
            }
        )
    }

    override fun getSuperActivity(): Activity {
        return this
    }

    /**
     * This runs on every resume, so the phone item picks up a number changed in BindPhoneActivity.
     */
    override fun onResume() {
        super.onResume()
        // For login type 1 the item shows an arrow and either asks for a phone to be bound or puts
        // the current number in place of "*" in the template; other login types show the number
        // formatted by StringFormatUtils, with no arrow.
        if (User.loginType() == 1) {
            siBindPhone!!.setShowArrow(true)
            val phoneNum = User.phone()
            if (phoneNum.isEmpty()) {
                siBindPhone!!.setLabel(mContext.getString(R.string.binding_phone))
                siBindPhone!!.setDesc("")
            } else {
                siBindPhone!!.setLabel(mContext.getString(R.string.account_change_phone_num))
                siBindPhone!!.setDesc(mContext.getString(R.string.now_phone_num).replace("*", phoneNum))
            }
        } else {
            siBindPhone!!.setShowArrow(false)
            siBindPhone!!.setLabel(mContext.getString(R.string.phone_num))
            siBindPhone?.setDesc(StringFormatUtils.formatFromPhoneNum(User.phone()))
        }
    }

    @OnClick(
        R.id.bt_bind_wx,
        R.id.si_bind_phone,
        R.id.si_user_icon,
        R.id.si_user_birthday,
        R.id.si_user_sex,
        R.id.si_user_qr
    )
    fun onViewClick(v: View) {
        // Clicks that AntiShake reports for this id are dropped, which guards against rapid
        // repeated taps.
        if (AntiShake.instance().check(v.id)) return
        when (v.id) {
            R.id.bt_bind_wx -> {
                // A bound account is unbound through the presenter; otherwise the WeChat
                // registration starts with the "user_info_bind_wx" tag.
                if (User.bindWX())
                    mPresenter?.unBindingWeChat()
                else
                    doRegistToWX("user_info_bind_wx")
            }
            R.id.si_user_icon -> mPresenter?.showTaskPictureFromDialog() /** 选择图片 */
            R.id.si_bind_phone -> {
                AnkoInternals.internalStartActivity(this, BindPhoneActivity::class.java, arrayOf())
            }
            R.id.si_user_birthday -> mPresenter?.showDateDialog(v)
            R.id.si_user_sex -> mPresenter?.showSelectSexMenuDialog()
            // Sales users open the sales QR screen and everyone else opens the teacher QR screen.
            R.id.si_user_qr->{
                if (isSales) {
                    AnkoInternals.internalStartActivity(
                        this,
                        SalePersonalQRInfoActivity::class.java, arrayOf()
                    )
                } else {
                    AnkoInternals.internalStartActivity(
                        this,
                        TeacherQRCodeActivity::class.java, arrayOf()
                    )
                }
            }
        }
    }

    /**
     * Runs on the main thread and passes the binding data straight to the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun binWeChat(bindWx: UserInfoBindWx) {
        mPresenter?.bindingWeChat(bindWx)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the first selected file is used; once the presenter hands back its result, the
        // parsed picture path is stored in User and shown on the icon item.
        MediaPickerUtil.instance
            .onResult(requestCode, resultCode, data) { selectedFilePaths ->
                if (selectedFilePaths.isNotEmpty()) {
                    mPresenter?.resultImage(selectedFilePaths.first().path) {
                        User.editHead(ImageUtils.parsePicturePath(this, it))
                        siUserIcon?.let { item ->
                            item.setDescIconUrl( ImageUtils.parsePicturePath(this, it))
                        }
                    }
                }

            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initView, so the activity is not left subscribed once
        // destroyed.
        EventBus.getDefault().unregister(this)
        // Glide cannot pause requests from a background thread, and it is skipped when the
        // activity is finishing or already destroyed.
        if (Util.isOnMainThread() && !isFinishing && !isDestroyed) {
            Glide.with(this).pauseRequests()
        }
    }

    companion object {
        /**
         * Builds an explicit intent for this screen, which callers then start themselves.
         */
        fun initIntent(context: Context): Intent {
            return Intent(context, UPersonalInfoActivity::class.java)
        }
    }
}
